/*
 * Gson model for the task list reply: a data object holding the TaskItem list and a server time
 * value, plus a msg text.
 */
package com.obsanor.task.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;
import com.obsanor.task.common.model.TaskItem;

import java.util.List;

public class TaskCenterListResponse extends BaseVMResponse {
    @SerializedName("data")
    public Data data;
    @SerializedName("msg")
    public String msg;

    public Data getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class Data {
        /**
         * If the reply has no "items" key, this list is null, not empty.
         */
        @SerializedName("items")
        public List<TaskItem> items;
        /**
         * This is a boxed Long, so a reply with no curr_time leaves it null. Unboxing
         * getCurr_time() into a long would then throw a NullPointerException.
         */
        @SerializedName("curr_time")
        public Long curr_time;

        public Data() {
        }

        public Long getCurr_time() {
            return curr_time;
        }

        public List<TaskItem> getItems() {
            return items;
        }

        public void setCurr_time(Long curr_time) {
            this.curr_time = curr_time;
        }

        public void setItems(List<TaskItem> items) {
            this.items = items;
        }
    }
}
