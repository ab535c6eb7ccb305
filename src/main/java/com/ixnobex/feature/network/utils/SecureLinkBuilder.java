/*
 * Builds an expiring signed URL by appending expires, nnnnn and md5 query parameters to an API
 * URL. Callers set the fields through the chained setters and then call build(). build() checks
 * the inputs, asks buildSecureLinkMD5() for the signature and hands the result to
 * appendUriQuery(). The signature covers linkHead, expire, the API path, nnnnn and linkEnd, in
 * that order.
 */
package com.ixnobex.feature.network.utils;

import android.text.TextUtils;

import com.ixnobex.library.base.log.VLog;
import com.ixnobex.library.base.utils.Base64Utils;
import com.obsanor.base.util.Md5Tool;

import java.net.URI;

public class SecureLinkBuilder {
    public String linkHead;
    /**
     * Left at 0 unless set; build() only logs a 0 value and still signs it.
     */
    public long expire = 0;
    public String linkEnd;
    public long nnnnn;
    public String api;

    // Appends the query to any existing one; returns the input unchanged if it is not a valid URI
    public static String appendUriQuery(String raw, String query) {
        try {
            URI uri = new URI(raw);
            String queryStr = uri.getRawQuery();
            String addQueryStr = new URI(null, null, null, query, null).getRawQuery();
            String allQueryStr = queryStr == null ? addQueryStr : (queryStr + "&" + addQueryStr);
            StringBuilder newUri = new StringBuilder();
            if (uri.getScheme() != null) {
                newUri.append(uri.getScheme()).append(':');
            }
            if (uri.getRawAuthority() != null) {
                newUri.append("//").append(uri.getRawAuthority());
            }
            if (uri.getRawPath() != null) {
                newUri.append(uri.getRawPath());
            }
            newUri.append('?').append(allQueryStr);
            if (uri.getRawFragment() != null) {
                newUri.append('#').append(uri.getRawFragment());
            }
            raw = newUri.toString();
        } catch (Exception ignored) {
        }
        return raw;
    }

    public SecureLinkBuilder api(String api) {
        this.api = api;
        return this;
    }

    public SecureLinkBuilder linkHead(String linkHead) {
        this.linkHead = linkHead;
        return this;
    }

    public SecureLinkBuilder linkEnd(String linkEnd) {
        this.linkEnd = linkEnd;
        return this;
    }

    public SecureLinkBuilder nnnnn(long nnnnn) {
        this.nnnnn = nnnnn;
        return this;
    }

    public SecureLinkBuilder expire(long expire) {
        this.expire = expire;
        return this;
    }


    public String build() {
        if (expire <= 0) {
            VLog.d("SecureLinkBuilder: expire is 0");
        }
        if (TextUtils.isEmpty(linkHead)) {
            VLog.d("SecureLinkBuilder: linkHead is empty");
        }
        if (TextUtils.isEmpty(linkEnd)) {
            VLog.d("SecureLinkBuilder: linkEnd is empty");
        }
        if (nnnnn <= 0) {
            VLog.d("SecureLinkBuilder: nnnnn is empty");
            throw new IllegalArgumentException("SecureLinkBuilder: nnnnn can not be less than 0");
        }
        if (TextUtils.isEmpty(api)) {
            VLog.d("SecureLinkBuilder: api is empty");
            throw new IllegalArgumentException("SecureLinkBuilder: api can not be empty!");
        }
        String md5 = buildSecureLinkMD5();
        String secureQuery = new StringBuilder("expires=").append(expire)
                .append("&nnnnn=").append(nnnnn)
                .append("&md5=").append(md5).toString();
        return appendUriQuery(api, secureQuery);
    }

    /**
     * The signed string is linkHead + expire + path + nnnnn + linkEnd, with a null linkHead or
     * linkEnd appended as the text "null". The bytes use the platform default charset.
     */
    public String buildSecureLinkMD5() {
        StringBuilder raw = new StringBuilder();
        raw.append(linkHead).append(expire);
        String api = this.api;
        // Only the path of the API URL is signed, so the host and any existing query do not change
        // the signature. If api does not parse as a URI, the whole string is signed instead.
        try {
            URI uri = URI.create(api);
            api = uri.getPath();
        } catch (Exception ignored) {
        }
        raw.append(api).append(nnnnn).append(linkEnd);
        // Swapping '+' for '-' and '/' for '_' and dropping '=' padding turns standard Base64 into
        // the URL-safe Base64 alphabet, so the value needs no escaping in a query string.
        return Base64Utils.getBase64(Md5Tool.getMd5(raw.toString().getBytes()))
                .replace("+", "-")
                .replace("/", "_")
                .replace("=", "");
    }
}
