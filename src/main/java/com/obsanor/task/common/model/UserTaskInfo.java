/*
 * Account summary parsed by Gson from JSON, holding balances, invite data and a novice-period
 * length. The only derived value is the remaining novice time: updateTime is not a JSON field and
 * starts at -1, so a caller sets it to a System.currentTimeMillis() reading with setUpdateTime,
 * and getDiffNoviceTime measures elapsed time from that moment.
 */
package com.obsanor.task.common.model;

import com.google.gson.annotations.SerializedName;

public class UserTaskInfo {

    @SerializedName("cash_show")
    public String cash_show;
    @SerializedName("code")
    public String code;
    @SerializedName("coin")
    public String coin;
    @SerializedName("continue_day")
    public int continue_day;
    @SerializedName("invite_code")
    public String invite_code;
    @SerializedName("invite_num")
    public int invite_num;
    @SerializedName("money")
    public double money;
    @SerializedName("nick_name")
    public String nick_name;
    @SerializedName("novice_time")
    public long novice_time;
    @SerializedName("paytm")
    public String paytm;
    @SerializedName("score")
    public long score;
    @SerializedName("uid")
    public String uid;

    private String getCoin() {
        return this.coin;
    }

    public String getCash_show() {
        return cash_show;
    }

    public String getCode() {
        return code;
    }

    public int getContinue_day() {
        return continue_day;
    }

    /**
     * Subtracts the milliseconds elapsed since updateTime from novice_time times 1000, which puts
     * novice_time on the same millisecond scale. Example: novice_time 3600 and updateTime set
     * 600000 ms ago give 3600000 - 600000 = 3000000 ms left. The result goes negative once more
     * time has passed than the novice period.
     */
    public long getDiffNoviceTime() {
        long diff = System.currentTimeMillis() - updateTime;
        return novice_time * 1000 - diff;
    }

    public String getInvite_code() {
        return invite_code;
    }

    public int getInvite_num() {
        return invite_num;
    }

    public double getMoney() {
        return money;
    }

    public String getNick_name() {
        return nick_name;
    }

    public long getNovice_time() {
        return novice_time;
    }

    public String getPaytm() {
        return paytm;
    }

    public long getScore() {
        return score;
    }

    public String getUid() {
        return uid;
    }

    public void setCash_show(String cash_show) {
        this.cash_show = cash_show;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public void setContinue_day(int continue_day) {
        this.continue_day = continue_day;
    }

    public void setInvite_code(String invite_code) {
        this.invite_code = invite_code;
    }

    public void setInvite_num(int invite_num) {
        this.invite_num = invite_num;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setNovice_time(long novice_time) {
        this.novice_time = novice_time;
    }

    public void setPaytm(String paytm) {
        this.paytm = paytm;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long updateTime = -1L;
}
