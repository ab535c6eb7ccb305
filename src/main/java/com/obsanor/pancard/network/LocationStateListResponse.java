/*
 * Gson-mapped body of the area list reply: a status code, a message and a list of area names, with
 * isSuc treating status 1 as success.
 */
package com.obsanor.pancard.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("all")
public class LocationStateListResponse {

    public static final int STATUS_SUC = 1; // 成功

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("list")
    public List<String> list;

    public List<String> getList() {
        return list;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A reply without a status key leaves the int at its default 0, so isSuc returns false; list
     * likewise stays null when absent.
     */
    public boolean isSuc() {
        return status == STATUS_SUC;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
