package com.obsanor.web.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the third-party token reply; data arrives encoded and ThirdTokenRequest replaces
 * it with the decoded token.
 */
@SuppressWarnings("all")
public class ThirdTokenResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Only status 1 is success; ThirdTokenRequest sets -1 when the token can't be decoded.
     */
    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
