/*
 * Reward attached to a task: a quota string and an int type, filled by Gson from "quota" and
 * "type". It is parcelled as part of TaskItem through writeParcelable, and its Parcel constructor
 * reads the fields back in the order they were written.
 */
package com.obsanor.task.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskRewardInfo implements Parcelable {
    @SerializedName("quota")
    public String quota;
    @SerializedName("type")
    public int type;

    public String getQuota() {
        return quota;
    }

    public int getType() {
        return type;
    }

    public void setQuota(String quota) {
        this.quota = quota;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * quota is written first and type second; the constructor below must keep that order or type
     * would be read from the string's bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.quota);
        dest.writeInt(this.type);
    }

    public TaskRewardInfo() {
    }

    public TaskRewardInfo(Parcel in) {
        this.quota = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<TaskRewardInfo> CREATOR = new Parcelable.Creator<TaskRewardInfo>() {
        @Override
        public TaskRewardInfo createFromParcel(Parcel source) {
            return new TaskRewardInfo(source);
        }

        @Override
        public TaskRewardInfo[] newArray(int size) {
            return new TaskRewardInfo[size];
        }
    };
}
