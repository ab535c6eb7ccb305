/*
 * Gson-mapped, Parcelable record of one game entry. @SerializedName binds JSON keys to the public
 * fields. writeToParcel flattens the same eight fields into a Parcel, and the Parcel constructor
 * rebuilds them through CREATOR. clone makes a field-by-field copy, and the getters and setters
 * only read or write the fields.
 */
package com.obsanor.game.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 游戏
 */
public class GameItem implements Parcelable, Cloneable{

    /**
     * Plain int codes; nothing in this class checks that type holds one of them.
     */
    public static final int TYPE_H5 = 1;
    public static final int TYPE_APK = 2;
    /**
     * Android looks up this static CREATOR to rebuild GameItem objects and arrays from a Parcel;
     * single objects go through the Parcel constructor.
     */
    public static final Creator<GameItem> CREATOR = new Creator<GameItem>() {
        @Override
        public GameItem createFromParcel(Parcel source) {
            return new GameItem(source);
        }

        @Override
        public GameItem[] newArray(int size) {
            return new GameItem[size];
        }
    };
    @SerializedName("ad_ids")
    public String ad_ids;
    @SerializedName("desc")
    public String desc;
    @SerializedName("icon")
    public String icon;
    @SerializedName("link")
    public String link;
    @SerializedName("name")
    public String name;
    /**
     * Java forbids a field named package, so the JSON key package is bound to packageStr; in the
     * same way app_id lands in resourceId.
     */
    @SerializedName("package")
    public String packageStr;
    @SerializedName("app_id")
    public String resourceId;
    @SerializedName("type")
    public int type;

    public String getAd_ids() {
        return ad_ids;
    }

    public void setAd_ids(String ad_ids) {
        this.ad_ids = ad_ids;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public GameItem() {

    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in GameItem(Parcel): seven strings, then the int
     * type. Reordering either side shifts every later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ad_ids);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeString(this.link);
        dest.writeString(this.name);
        dest.writeString(this.packageStr);
        dest.writeString(this.resourceId);
        dest.writeInt(this.type);
    }

    public GameItem(Parcel in) {
        this.ad_ids = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.link = in.readString();
        this.name = in.readString();
        this.packageStr = in.readString();
        this.resourceId = in.readString();
        this.type = in.readInt();
    }

    /**
     * Object.clone copies each field reference, so the copy shares the same String objects, which
     * are immutable. Because the class implements Cloneable, Object.clone does not throw the
     * declared exception here.
     */
    @Override
    public GameItem clone() throws CloneNotSupportedException {
        return (GameItem) super.clone();
    }
}
