/*
 * Gson model for the sign-in reply: the decoded data supplies the user under userInfo and a msg
 * text, while the status comes from the inherited field set by the request's parser.
 */
package com.obsanor.login.network.account;

import com.google.gson.annotations.SerializedName;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.network.base.BaseVMResponse;

public class ThirdLoginResponse extends BaseVMResponse {

    @SerializedName("userInfo")
    public GameCenterUser gameCenterUser;

    @SerializedName("msg")
    public String msg;

    public GameCenterUser getGameCenterUser() {
        return gameCenterUser;
    }

    public void setGameCenterUser(GameCenterUser gameCenterUser) {
        this.gameCenterUser = gameCenterUser;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
