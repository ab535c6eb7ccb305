/*
 * Pre-login result holding the list of strings that PreLoginRequest decodes from data, plus msg
 * taken from the raw body when the status is not success.
 */
package com.obsanor.login.network.account;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

import java.util.List;

public class PreLoginResponse extends BaseVMResponse {

    /**
     * Has no SerializedName; on the success path it is filled only through setLoginTypeList, and
     * msg stays unset there.
     */
    public List<String> loginTypeList;

    @SerializedName("msg")
    public String msg;

    public List<String> getLoginTypeList() {
        return loginTypeList;
    }

    public String getMsg() {
        return msg;
    }

    public void setLoginTypeList(List<String> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
