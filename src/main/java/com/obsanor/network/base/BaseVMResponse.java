/*
 * Minimal Gson model of a response envelope that reads only the status field, where status 1 means
 * success.
 */
package com.obsanor.network.base;

import com.google.gson.annotations.SerializedName;

public class BaseVMResponse {

    public static final int STATUS_SUC = 1;

    @SerializedName("status")
    public int status;

    public int getStatus() {
        return status;
    }

    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
