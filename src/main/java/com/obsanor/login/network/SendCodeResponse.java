package com.obsanor.login.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

/**
 * Parsed from the whole JSON of the send-code call. On success SendCodeRequest sets the status.
 */
public class SendCodeResponse extends BaseVMResponse {

    @SerializedName("msg")
    public String msg;

    public String getMsg() {
        return msg;
    }
}
