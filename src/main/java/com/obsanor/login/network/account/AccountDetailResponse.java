/*
 * Holds an account detail result. Gson fills gameCenterUser from the userInfo key and msg from
 * msg. On success these keys come from the decoded data; otherwise they come from the raw body.
 * Status is set through the inherited setStatus.
 */
package com.obsanor.login.network.account;

import com.google.gson.annotations.SerializedName;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.network.base.BaseVMResponse;

public class AccountDetailResponse extends BaseVMResponse {

    @SerializedName("userInfo")
    public GameCenterUser gameCenterUser;

    @SerializedName("msg")
    public String msg;

    public GameCenterUser getGameCenterUser() {
        return gameCenterUser;
    }

    public String getMsg() {
        return msg;
    }

    public void setGameCenterUser(GameCenterUser gameCenterUser) {
        this.gameCenterUser = gameCenterUser;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
