/*
 * Gson-mapped reply to the PAN card submission, carrying only a status code and message; isSuc
 * treats 1 as success, so a missing status (default 0) counts as failure.
 */
package com.obsanor.pancard.network;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class PanCardInfoCommitResponse {

    public static final int STATUS_SUC = 1; // 成功

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    public String getMsg() {
        return msg;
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

    public void setStatus(int status) {
        this.status = status;
    }
}
