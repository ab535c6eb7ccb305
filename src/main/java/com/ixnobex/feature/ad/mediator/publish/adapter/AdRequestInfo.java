/*
 * Holds the parameters of one ad request, filled in through the nested Builder and read through
 * the getters. build copies every builder field onto a new instance, so a Builder can be changed
 * and built again without altering objects it produced earlier. getUnitid with a partner id picks
 * a per-partner unit id out of the JSON kept in extra, and falls back to unitid when extra is null
 * or empty.
 */
package com.ixnobex.feature.ad.mediator.publish.adapter;

import android.text.TextUtils;

import com.ixnobex.feature.ad.mediator.publish.RequestParams;

import org.json.JSONObject;

public class AdRequestInfo {
    public int count;
    public String unitid;
    public String extra;
    public String configVer;
    public String placeId;
    public String reqId;
    public RequestParams requestParams;

    public int getCount() {
        return count;
    }

    public String getUnitid() {
        return unitid;
    }

    public String getExtra() {
        return extra;
    }

    public String getConfigVer() {
        return configVer;
    }

    public String getPlaceId() {
        return placeId;
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public String getReqId() {
        return reqId;
    }

    /**
     * Returns unitid when extra is null or empty. Otherwise extra must be a JSON object whose
     * "pubAds" object maps partnerId to a unit id: extra {"pubAds":{"p1":"u9"}} with partnerId
     * "p1" gives "u9". The result is "0" when the mapped value is an empty string. It is also "0"
     * when "pubAds" or the partner key is missing, or when extra is not valid JSON, because the
     * JSONException this throws is caught.
     */
    public String getUnitid(String partnerId) {
        if (TextUtils.isEmpty(extra)) {
            return unitid;
        }

        try {
            JSONObject obj = new JSONObject(extra);
            JSONObject pubObj = obj.getJSONObject("pubAds");
            if (pubObj != null) {
                String tempUnitId = pubObj.getString(partnerId);
                if (TextUtils.isEmpty(tempUnitId)) {
                    return "0";
                } else {
                    return tempUnitId;
                }
            } else {
                return unitid;
            }
        } catch (Exception e) {
            return "0";
        }
    }

    public static class Builder {
        public int count;
        public String unitid;
        public String extra;
        public String configVer;
        public String placeId;
        public RequestParams requestParams;
        public String reqId;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setUnitid(String unitid) {
            this.unitid = unitid;
            return this;
        }

        public Builder setExtra(String extra) {
            this.extra = extra;
            return this;
        }

        public Builder setConfigVer(String configVer) {
            this.configVer = configVer;
            return this;
        }

        public Builder setPlaceId(String placeId) {
            this.placeId = placeId;
            return this;
        }

        public Builder setRequestParams(RequestParams requestParams) {
            this.requestParams = requestParams;
            return this;
        }

        public Builder setReqId(String reqId) {
            this.reqId = reqId;
            return this;
        }

        /**
         * Fields are copied by reference, so the built object shares the RequestParams instance
         * that the builder held.
         */
        public AdRequestInfo build() {
            AdRequestInfo info = new AdRequestInfo();
            info.count = this.count;
            info.unitid = this.unitid;
            info.extra = this.extra;
            info.placeId = this.placeId;
            info.configVer = this.configVer;
            info.requestParams = this.requestParams;
            info.reqId = this.reqId;
            return info;
        }
    }
}
