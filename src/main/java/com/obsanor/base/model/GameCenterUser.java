/*
 * Holds one game-center user account, filled by Gson from JSON fields named in each SerializedName
 * and passed between Android components as a Parcelable. The writeToParcel method and the Parcel
 * constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor. The setPhone method is the one place that keeps isPhoneBind in step with the phone
 * value.
 */
package com.obsanor.base.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class GameCenterUser implements Parcelable {

    /**
     * Starts as an empty string rather than null, as nickName and uid do, so it stays non-null
     * until it is overwritten.
     */
    @SerializedName("avatar_url") public String avatarUrl = "";

    @SerializedName("birthday") public String birthday;
    @SerializedName("ctime") public long ctime;

    @SerializedName("id") public long id;
    @SerializedName("identity_type") public String identityType;
    @SerializedName("nickname") public String nickName = "";
    @SerializedName("phone") public String phone;
    @SerializedName("gender") public String sexual;
    @SerializedName("status") public String status;
    /**
     * Volatile, so a token written on one thread is seen by readers on other threads without extra
     * locking.
     */
    @SerializedName("token") public volatile String token;
    @SerializedName("uid") public String uid = "";
    @SerializedName("utime") public long utime;
    @SerializedName("utype") public String utype;
    /**
     * Only setPhone recomputes this flag. Assigning phone directly, including when Gson fills the
     * field by reflection, leaves the flag unchanged.
     */
    public boolean isPhoneBind = false;

    public GameCenterUser() {

    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public long getCtime() {
        return ctime;
    }

    public long getId() {
        return id;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getSexual() {
        return sexual;
    }

    public String getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public long getUtime() {
        return utime;
    }

    public String getUtype() {
        return utype;
    }

    public boolean isPhoneBind() {
        return isPhoneBind;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
        // The flag is true only for a non-empty phone. For example, null or "" gives false and
        // "5551234" gives true.
        this.isPhoneBind = !TextUtils.isEmpty(phone);
    }

    public void setSexual(String sexual) {
        this.sexual = sexual;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUtime(long utime) {
        this.utime = utime;
    }

    public void setUtype(String utype) {
        this.utype = utype;
    }

    /**
     * The write order here is the read order in GameCenterUser(Parcel). Adding or moving a field
     * on only one side would shift every later value.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.birthday);
        dest.writeLong(this.ctime);
        dest.writeLong(this.id);
        dest.writeString(this.identityType);
        dest.writeString(this.nickName);
        dest.writeString(this.phone);
        dest.writeString(this.sexual);
        dest.writeString(this.status);
        dest.writeString(this.token);
        dest.writeString(this.uid);
        dest.writeLong(this.utime);
        dest.writeString(this.utype);
        // Parcel is written without a boolean slot here, so the flag is stored as one byte, 1 or
        // 0, and read back as a non-zero test.
        dest.writeByte(this.isPhoneBind ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. This constructor is also the one
     * that CREATOR calls.
     */
    public GameCenterUser(Parcel in) {
        this.avatarUrl = in.readString();
        this.birthday = in.readString();
        this.ctime = in.readLong();
        this.id = in.readLong();
        this.identityType = in.readString();
        this.nickName = in.readString();
        this.phone = in.readString();
        this.sexual = in.readString();
        this.status = in.readString();
        this.token = in.readString();
        this.uid = in.readString();
        this.utime = in.readLong();
        this.utype = in.readString();
        this.isPhoneBind = in.readByte() != 0;
    }
    /**
     * Returns 0 because none of the written fields is a file descriptor.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unmarshal the class. newArray serves typed
     * array creation.
     */
    public static final Parcelable.Creator<GameCenterUser> CREATOR = new Parcelable.Creator<GameCenterUser>() {
        @Override public GameCenterUser createFromParcel(Parcel source) {
            return new GameCenterUser(source);
        }

        @Override public GameCenterUser[] newArray(int size) {
            return new GameCenterUser[size];
        }
    };
}
