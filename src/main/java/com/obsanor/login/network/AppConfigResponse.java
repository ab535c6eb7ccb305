/*
 * Gson model for the app-config reply: a msg plus a nested path lazy_load, then national_code,
 * then countries. Each Nation holds img, name, emoji, mcc and code as strings. Any level may be
 * null when the server leaves it out, which PhoneAreaLogic checks step by step. Nation lists are
 * also written to JSON for the local cache and read back with Nation.class. Changing a
 * SerializedName key therefore changes both the wire format and the stored format.
 */
package com.obsanor.login.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

import java.util.List;

public class AppConfigResponse extends BaseVMResponse {

    @SerializedName("msg")
    public String msg;

    @SerializedName("lazy_load")
    public lazy_load lazy_load;

    public AppConfigResponse.lazy_load getLazy_load() {
        return lazy_load;
    }

    public void setLazy_load(AppConfigResponse.lazy_load lazy_load) {
        this.lazy_load = lazy_load;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The lowercase class names match the JSON keys. Because each field shares its name with its
     * type, the type is written as AppConfigResponse.lazy_load.
     */
    public static class lazy_load {
        @SerializedName("national_code")
        public national_code national_code;

        public AppConfigResponse.national_code getNational_code() {
            return national_code;
        }

        public void setNational_code(AppConfigResponse.national_code national_code) {
            this.national_code = national_code;
        }

    }

    /**
     * Gson leaves countries null when the key is absent and gives an empty list for an empty
     * array.
     */
    public static class national_code {

        @SerializedName("countries")
        public List<Nation> countries;

        public List<Nation> getCountries() {
            return countries;
        }

        public void setCountries(List<Nation> countries) {
            this.countries = countries;
        }

    }

    public static class Nation {

        @SerializedName("img")
        public String img;

        @SerializedName("name")
        public String name;

        @SerializedName("emoji")
        public String emoji;

        @SerializedName("mcc")
        public String mcc;

        @SerializedName("code")
        public String code;

        public String getCode() {
            return code;
        }

        public String getEmoji() {
            return emoji;
        }

        public String getImg() {
            return img;
        }

        public String getMcc() {
            return mcc;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setEmoji(String emoji) {
            this.emoji = emoji;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setMcc(String mcc) {
            this.mcc = mcc;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
