package com.ixnobex.feature.network.publish.response;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every Retrofit API reply: {"status": int, "msg": string, "data": T}. Status 1 means
 * success.
 */
public class ResponseEntry<T> {

    private static final int STATUS_SUCCESS = 1;

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    /**
     * Filled in by Gson. Final so that Kotlin callers can smart-cast it after a null check.
     */
    @SerializedName("data")
    public final T data = null;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @SuppressWarnings("unchecked")
    public <D> D getData() {
        return (D) data;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }
}
