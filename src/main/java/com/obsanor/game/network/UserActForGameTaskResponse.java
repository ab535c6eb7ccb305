/*
 * Gson target for the user-action reply. msg holds the server message and data holds the reward
 * fields in GameTaskData; either stays null when its key is absent.
 */
package com.obsanor.game.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

public class UserActForGameTaskResponse extends BaseVMResponse {

    @SerializedName("data")
    public GameTaskData data;
    @SerializedName("msg")
    public String msg;

    public GameTaskData getData() {
        return data;
    }

    public void setData(GameTaskData data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class GameTaskData {
        /**
         * Both reward values stay strings, so callers must parse them. The keys differ in style,
         * snake_case reward_quota versus camelCase rewardQuotaType, and Gson matches each exactly
         * as written.
         */
        @SerializedName("reward_quota")
        public String quota;
        @SerializedName("rewardQuotaType")
        public String reward_type;

        public String getQuota() {
            return quota;
        }

        public void setQuota(String quota) {
            this.quota = quota;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }
    }
}
