/*
 * Gson model for the user/get_info reply. "data" maps straight onto a UserTaskInfo with no wrapper
 * class, next to the msg text.
 */
package com.obsanor.task.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.task.common.model.UserTaskInfo;

public class UserTaskInfoResponse extends BaseVMResponse {
    @SerializedName("data")
    public UserTaskInfo data;
    @SerializedName("msg")
    public String msg;

    public UserTaskInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(UserTaskInfo data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
