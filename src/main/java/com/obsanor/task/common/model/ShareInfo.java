/*
 * Plain Gson data holder for one share entry, built when Gson parses JSON into ShareInfo,
 * including each element of ActionInfo's share_list. Each public String field is filled from the
 * JSON key named in its @SerializedName annotation, and the getters and setters only read and
 * write those fields. Nothing is validated or derived, so a key missing from the JSON leaves its
 * field null and callers must check before use.
 */
package com.obsanor.task.common.model;

import com.google.gson.annotations.SerializedName;

public class ShareInfo {

    /**
     * The annotation value, not the Java name, decides which JSON key fills the field, so a field
     * can be renamed safely as long as its annotation keeps the same string.
     */
    @SerializedName("banner")
    public String banner;
    @SerializedName("share_content")
    public String share_content;
    @SerializedName("share_icon")
    public String share_icon;
    @SerializedName("share_id")
    public String share_id;
    @SerializedName("share_image")
    public String share_image;
    @SerializedName("share_pub")
    public String share_pub;
    @SerializedName("share_subpub")
    public String share_subpub;
    @SerializedName("share_text")
    public String share_text;
    @SerializedName("share_title")
    public String share_title;

    public String getBanner() {
        return banner;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_icon() {
        return share_icon;
    }

    public String getShare_id() {
        return share_id;
    }

    public String getShare_image() {
        return share_image;
    }

    public String getShare_pub() {
        return share_pub;
    }

    public String getShare_subpub() {
        return share_subpub;
    }

    public String getShare_text() {
        return share_text;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public void setShare_icon(String share_icon) {
        this.share_icon = share_icon;
    }

    public void setShare_id(String share_id) {
        this.share_id = share_id;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public void setShare_pub(String share_pub) {
        this.share_pub = share_pub;
    }

    public void setShare_subpub(String share_subpub) {
        this.share_subpub = share_subpub;
    }

    public void setShare_text(String share_text) {
        this.share_text = share_text;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }
}
