/*
 * Gson-mapped reply to the picture upload: status, message and the signedURL field; isSuc is true
 * only for status 1.
 */
package com.obsanor.pancard.network;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class PanPicUploadResponse {

    public static final int STATUS_SUC = 1; // 成功

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("signedURL")
    public String signedURL;

    public String getMsg() {
        return msg;
    }

    /**
     * Returns null when the reply has no signedURL key, since Gson leaves the field unset.
     */
    public String getSignedURL() {
        return signedURL;
    }

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSignedURL(String signedURL) {
        this.signedURL = signedURL;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
