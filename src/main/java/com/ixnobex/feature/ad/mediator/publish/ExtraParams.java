/*
 * Holds extra statistics fields for one ad: campaign and creative ids, request and impression ids,
 * download and playback progress, and a free-form map. The constructor starts the map as an empty
 * TreeMap, so keys iterate in sorted order until setExtraStatMap replaces it. The number and flag
 * fields have no unset marker besides their defaults of 0 and false.
 */
package com.ixnobex.feature.ad.mediator.publish;

import java.util.Map;
import java.util.TreeMap;

// 这个扩展业务侧的埋点
public class ExtraParams {

    /**
     * Never null right after construction; setExtraStatMap swaps the whole map instead of merging
     * into it.
     */
    public Map<String, String> extraStatMap;
    public String campaign_id;
    public String creative_id;
    public int creative_type;
    public String mReqId;
    public String mImpId;
    public boolean isDownloadFinish;
    public boolean isPlayComplete;
    public int playSecond;
    public String play_sence;

    public ExtraParams() {
        extraStatMap = new TreeMap<String, String>();
    }

    public String getCampaign_id() {
        return campaign_id;
    }

    public String getCreative_id() {
        return creative_id;
    }

    public int getCreative_type() {
        return creative_type;
    }

    public Map<String, String> getExtraStatMap() {
        return extraStatMap;
    }
    public String getImpId() {
        return mImpId;
    }

    public int getPlaySecond() {
        return playSecond;
    }

    public String getPlay_sence() {
        return play_sence;
    }

    public String getReqId() {
        return mReqId;
    }

    public boolean isDownloadFinish() {
        return isDownloadFinish;
    }

    public boolean isPlayComplete() {
        return isPlayComplete;
    }


    public void setCampaign_id(String campaign_id) {
        this.campaign_id = campaign_id;
    }

    public void setCreative_id(String creative_id) {
        this.creative_id = creative_id;
    }

    public void setCreative_type(int creative_type) {
        this.creative_type = creative_type;
    }
    public void setDownloadFinish(boolean isDownloadFinished) {
        this.isDownloadFinish = isDownloadFinished;
    }


    /**
     * Replaces the sorted map from the constructor; passing null makes getExtraStatMap return
     * null.
     */
    public void setExtraStatMap(Map<String, String> extraStatMap) {
        this.extraStatMap = extraStatMap;
    }

    public void setImpId(String impId) {
        this.mImpId = impId;
    }

    public void setPlayComplete(boolean isPlayComplete) {
        this.isPlayComplete = isPlayComplete;
    }

    public void setPlaySecond(int playSecond) {
        this.playSecond = playSecond;
    }

    public void setPlay_sence(String play_sence) {
        this.play_sence = play_sence;
    }

    public void setReqId(String mReqId) {
        this.mReqId = mReqId;
    }
}
