package com.obsanor.pancard.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the status reply; data is the review state of the user's PAN card:
 * "not_found", "auditing" or "accepted".
 */
@SuppressWarnings("all")
public class PanCardStatusResponse {

    public static final int STATUS_SUC = 1; // 成功

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public String data;

    public String getData() {
        return data;
    }

    /**
     * Only status 1 is success; a missing status reads as 0.
     */
    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
