/*
 * Gson target for the withdrawal history reply: the data key becomes a list of WithdrawRecord
 * items and msg holds the server message, next to the fields BaseVMResponse maps.
 */
package com.obsanor.record.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.record.model.WithdrawRecord;

import java.util.List;

public class WithdrawHistoryResponse extends BaseVMResponse {

    @SerializedName("data")
    public List<WithdrawRecord> data;

    @SerializedName("msg")
    public String msg;


    public List<WithdrawRecord> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<WithdrawRecord> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
