/*
 * Gson model for the avatar upload reply, holding the avatar_url and msg fields, with status
 * inherited from the base response.
 */
package com.obsanor.login.network.account;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

public class UpdateAvatarResponse extends BaseVMResponse {

    @SerializedName("avatar_url")
    public String avatar_url;

    @SerializedName("msg")
    public String msg;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
