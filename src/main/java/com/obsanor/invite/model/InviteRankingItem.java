/*
 * Gson model for one row of the invite ranking list. Every server value, including rank, score and
 * invite_num, is kept as a String, so any numeric use needs parsing and must cope with null.
 */
package com.obsanor.invite.model;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请好友排行榜 Item
 */
public class InviteRankingItem {

    @SerializedName("amount")
    public String amount;
    @SerializedName("avatar_url")
    public String avatar_url;
    @SerializedName("invite_num")
    public String invite_num;
    @SerializedName("nickname")
    public String nickname;
    @SerializedName("rank")
    public String rank;
    @SerializedName("score")
    public String score;
    @SerializedName("uid")
    public String uid;

    /**
     * Under Gson's default settings a transient field is skipped, so parsed rows start with false.
     * Only code that sets this flag marks a row; it never comes from the server.
     */
    public transient boolean isUser = false;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getInvite_num() {
        return invite_num;
    }

    public void setInvite_num(String invite_num) {
        this.invite_num = invite_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

}
