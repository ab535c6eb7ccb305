/*
 * Serializable set of targeting values for one request, passed to IAdLoader.loadAd and made with
 * the nested Builder. build copies the text and flag fields and hands over the builder's own
 * request map. Apart from the public fields, only the preload flag can be set after building.
 */
package com.ixnobex.feature.ad.mediator.publish;

import java.io.Serializable;
import java.util.HashMap;

public class RequestParams implements Serializable {

    public String keyWords;

    public String referer;

    public String videoId;

    public boolean supportVideo;

    public String cat;

    public String title;

    public boolean mIsPreloadImg;

    public HashMap<String, String> requestMap;

    public String getCat() {
        return cat;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public String getReferer() {
        return referer;
    }

    public HashMap<String, String> getRequestMap() {
        return requestMap;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isPreloadImg() {
        return mIsPreloadImg;
    }

    public boolean isSupportVideo() {
        return supportVideo;
    }

    public static class Builder {
        public String keyWords;
        public String referer;
        public String videoId;
        public boolean supportVideo;
        public String cat;
        public String title;
        public boolean mIsPreloadImg;

        /**
         * Starts empty, so build returns a non-null map unless this field was reassigned.
         */
        public HashMap<String, String> map = new HashMap<>();

        /**
         * A repeated key overwrites the earlier value, as any HashMap put does.
         */
        public Builder addRequestMap(String key, String value) {
            map.put(key, value);
            return this;
        }


        public RequestParams build() {
            RequestParams params = new RequestParams();

            params.mIsPreloadImg = this.mIsPreloadImg;
            params.keyWords = this.keyWords;
            params.referer = this.referer;
            params.supportVideo = this.supportVideo;
            params.videoId = this.videoId;
            params.cat = this.cat;
            params.title = this.title;
            // The map is shared, not copied: build A, then call addRequestMap("k", "v") on the
            // same builder, and A's getRequestMap() holds k as well.
            params.requestMap = this.map;
            return params;
        }

        public Builder setCat(String cat) {
            this.cat = cat;
            return this;
        }

        public Builder setIsPreloadImg(boolean isPreloadImg) {
            this.mIsPreloadImg = isPreloadImg;
            return this;
        }
        public Builder setKeyWords(String keyWords) {
            this.keyWords = keyWords;
            return this;
        }

        public Builder setReferer(String referer) {
            this.referer = referer;
            return this;
        }

        public Builder setSupportVideo(boolean supportVideo) {
            this.supportVideo = supportVideo;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVideoId(String videoId) {
            this.videoId = videoId;
            return this;
        }

    }

    /**
     * Lets the preload flag change after build without touching the public field directly.
     */
    public void setIsPreloadImg(boolean isPreloadImg) {
        this.mIsPreloadImg = isPreloadImg;
    }
}
