/*
 * Gson model for the sign-in reply: a msg text plus a data object holding the reward type and the
 * reward quota.
 */
package com.obsanor.task.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

public class SignInResponse extends BaseVMResponse {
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
         * Both reward fields are strings, so a JSON number quota such as 50 is read as "50" and
         * must be parsed before any arithmetic.
         */
        @SerializedName("reward_type")
        public String reward_type; //奖励类型
        @SerializedName("reward_quota")
        public String reward_quota; //奖励额度
        /**
         * Gives Gson an explicit no-argument constructor to create Data with.
         */
        public Data() {
        }
        public String getReward_quota() {
            return reward_quota;
        }

        public String getReward_type() {
            return reward_type;
        }

        public void setReward_quota(String reward_quota) {
            this.reward_quota = reward_quota;
        }

        public void setReward_type(String reward_type) {
            this.reward_type = reward_type;
        }
    }
}
