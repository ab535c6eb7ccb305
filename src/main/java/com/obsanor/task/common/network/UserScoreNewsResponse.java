/*
 * Holds the Gson-mapped reply of the user score news call: a message and a list of per-user
 * entries. Each Data entry carries a user's id, nickname, avatar URL, rank, score, invite count
 * and amount, all stored as strings. Field names are tied to snake_case JSON keys through
 * SerializedName, so renaming a Java field leaves parsing unchanged, while editing an annotation
 * changes which key is read.
 */
package com.obsanor.task.common.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

import java.util.List;

public class UserScoreNewsResponse extends BaseVMResponse {

    /**
     * Stays null when the reply has no data key, since Gson leaves absent fields unset rather than
     * supplying an empty list.
     */
    @SerializedName("data")
    public List<Data> data;
    @SerializedName("msg")
    public String msg;

    public List<Data> getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * One user row. Numeric-looking values such as rank, score and invite_num are kept as strings,
     * so callers must parse them before any arithmetic or sorting; a bare JSON number is turned
     * into its text form by Gson.
     */
    public static class Data {
        @SerializedName("amount")
        public String amount;
        @SerializedName("avatar_url")
        public String avatarUrl;
        @SerializedName("invite_num")
        public String inviteNum;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("rank")
        public String rank;
        @SerializedName("score")
        public String score;
        /**
         * Missing keys leave the matching field null, so getters may return null for any field.
         */
        @SerializedName("uid")
        public String uid;

        public String getAmount() {
            return amount;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getInviteNum() {
            return inviteNum;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRank() {
            return rank;
        }

        public String getScore() {
            return score;
        }

        public String getUid() {
            return uid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public void setInviteNum(String inviteNum) {
            this.inviteNum = inviteNum;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
