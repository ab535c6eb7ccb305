/*
 * Parcelable carrier for the account data returned by a third-party sign-in made without a game
 * center login. writeToParcel flattens its six public String fields and the Parcel constructor
 * rebuilds them through CREATOR, so the object can travel between Android components.
 */
package com.obsanor.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 没有登录游戏中心，第三方账号登录成功后返回的信息
 */
public class ThirdInfo implements Parcelable {

    public String id;
    public String name;
    public String email;
    public String profile;
    public String loginType;
    /**
     * Kept as a raw string; nothing here parses it.
     */
    public String info_json;

    public ThirdInfo() {
    }

    /**
     * @return 用户邮箱
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 用户唯一ID
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * 原始JSON信息
     */
    public String getInfo_json() {
        return info_json;
    }

    public void setInfo_json(String info_json) {
        this.info_json = info_json;
    }

    /**
     * 登录的方式
     */
    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 用户头像地址
     */
    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all six strings in a fixed order that ThirdInfo(Parcel) reads back identically. A new
     * field needs the same position on both sides, or every following value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.email);
        dest.writeString(this.profile);
        dest.writeString(this.loginType);
        dest.writeString(this.info_json);
    }

    public ThirdInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.email = in.readString();
        this.profile = in.readString();
        this.loginType = in.readString();
        this.info_json = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ThirdInfo> CREATOR = new Parcelable.Creator<ThirdInfo>() {
        @Override
        public ThirdInfo createFromParcel(Parcel source) {
            return new ThirdInfo(source);
        }

        @Override
        public ThirdInfo[] newArray(int size) {
            return new ThirdInfo[size];
        }
    };
}
