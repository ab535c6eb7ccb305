/*
 * Gson-mapped holder pairing a banner string with a list of ShareInfo entries, read from the JSON
 * keys "banner" and "share_list"; either stays null when its key is absent.
 */
package com.obsanor.task.common.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionInfo {

    @SerializedName("banner")
    public String banner;
    @SerializedName("share_list")
    public List<ShareInfo> share_list;

    public String getBanner() {
        return banner;
    }

    public List<ShareInfo> getShare_list() {
        return share_list;
    }

    public void setShare_list(List<ShareInfo> share_list) {
        this.share_list = share_list;
    }
}
