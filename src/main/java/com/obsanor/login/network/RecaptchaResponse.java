/*
 * Gson model for the captcha reply: content, key, recaptcha and msg, all strings mapped by name
 * from the decoded data object. After a successful parse the request marks it as success. On an
 * error status, the same class is filled from the raw body instead.
 */
package com.obsanor.login.network;

import com.google.gson.annotations.SerializedName;
import com.obsanor.network.base.BaseVMResponse;

public class RecaptchaResponse extends BaseVMResponse {

    //recaptcha内容
    @SerializedName("content")
    public String content;

    //密钥
    @SerializedName("key")
    public String key;

    @SerializedName("recaptcha")
    public String recaptcha;

    @SerializedName("msg")
    public String msg;

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    public String getMsg() {
        return msg;
    }

    public String getRecaptcha() {
        return recaptcha;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRecaptcha(String recaptcha) {
        this.recaptcha = recaptcha;
    }
}
