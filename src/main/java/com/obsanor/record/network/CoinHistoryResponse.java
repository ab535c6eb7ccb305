/*
 * Gson target for the coin history reply: the data key becomes a list of CoinRecord items and msg
 * holds the server message, next to the fields BaseVMResponse maps.
 */
package com.obsanor.record.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.record.model.CoinRecord;

import java.util.List;

public class CoinHistoryResponse extends BaseVMResponse {

    @SerializedName("data")
    public List<CoinRecord> data;

    @SerializedName("msg")
    public String msg;


    public List<CoinRecord> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<CoinRecord> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
