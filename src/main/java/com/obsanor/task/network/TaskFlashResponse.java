/*
 * Gson model for a reply whose "data" is a JSON array. Each element becomes one Data entry in
 * dataList, and msg carries the reply text. No method here does more than get or set a field.
 */
package com.obsanor.task.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

import java.util.List;

public class TaskFlashResponse extends BaseVMResponse {

    @SerializedName("msg")
    public String msg;
    /**
     * The Java name differs from the JSON key. Renaming the field is harmless, but changing the
     * annotation breaks parsing.
     */
    @SerializedName("data")
    public List<Data> dataList;

    public List<Data> getDataList() {
        return dataList;
    }

    public String getMsg() {
        return msg;
    }

    public void setDataList(List<Data> dataList) {
        this.dataList = dataList;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Every numeric field is a primitive, so a key missing from an element leaves the field at
     * zero. For example, an element without "stay" gives getStay() as 0, which cannot be told
     * apart from a real 0 sent by the server.
     */
    public static class Data {

        @SerializedName("action")
        public String action;
        /**
         * beginTime and endTime are read as long, so values above 2147483647 parse without
         * trouble. Such values would fail in the int fields id and priority.
         */
        @SerializedName("begin_time")
        public long beginTime;
        @SerializedName("end_time")
        public long endTime;
        @SerializedName("id")
        public int id;
        @SerializedName("image")
        public String image;
        /**
         * Stored as the int that was sent, with no mapping to boolean.
         */
        @SerializedName("isdelete")
        public int isDelete;
        @SerializedName("lastupdatetime")
        public long lastUpdateTime;
        @SerializedName("priority")
        public int priority;
        @SerializedName("show_times")
        public long showTimes;
        @SerializedName("stay")
        public long stay;

        public String getAction() {
            return action;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public int getIsDelete() {
            return isDelete;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public int getPriority() {
            return priority;
        }

        public long getShowTimes() {
            return showTimes;
        }

        public long getStay() {
            return stay;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setBeginTime(long beginTime) {
            this.beginTime = beginTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }

        public void setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public void setShowTimes(long showTimes) {
            this.showTimes = showTimes;
        }

        public void setStay(long stay) {
            this.stay = stay;
        }
    }
}
