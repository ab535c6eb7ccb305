/*
 * Collects log maps into one batch whose fields Gson writes under the SerializedName names, and
 * decides when that batch is due. The first add starts the batch clock. isWillSend compares the
 * batch size and age against the config. getLogData joins the per-map row strings into the upload
 * text.
 */
package com.ixnobex.feature.statistics.inside;

import app.helpers.CommonUtils;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogBuffer {

    /**
     * Null until the first add, so a fresh buffer counts as empty in isWillSend and getLogData.
     */
    @SerializedName("log_maps")
    public List<Map<String, String>> logMaps;

    @SerializedName("log_time")
    public long logTime;

    @SerializedName("lost_param")
    public boolean lostParam;


    public void add(Map<String, String> map) {
        if (null != map) {
            if (logMaps == null) {
                logMaps = new ArrayList<>();
                // logTime marks the first entry, so batch age is measured from the oldest map, not
                // the newest.
                logTime = System.currentTimeMillis();
            }
            logMaps.add(map);

            // The debug echo prints the action once as a header, then every other key except those
            // in the config's filter set.
            if (ConfigHolder.getConfig().isEnableDebug()) {

                StatisticsUtils.dAddLog(CommonUtils.newBuilder("---action[").append(map.get("action")).append("]").toString());

                for (Map.Entry<String, String> entry : map.entrySet()) {

                    if ("action".equals(entry.getKey())) continue;

                    if (null != ConfigHolder.getConfig().getDebugLogFilterKeys()
                            && ConfigHolder.getConfig().getDebugLogFilterKeys().contains(entry.getKey()))
                        continue;

                    StatisticsUtils.dAddLog(CommonUtils.newBuilder("---add:").append(entry.getKey()).append("=").append(entry.getValue()).toString());
                }

                StatisticsUtils.dAddLog("------------------------");

            }

        }
    }


    public boolean isWillSend() {
        if (null == logMaps)
            return false;
        // The batch is due when it is full or too old. Example: with a max of 50 and an interval
        // of 30000 ms, 10 maps whose first add was 31 s ago are sent on age.
        if (logMaps.size() >= ConfigHolder.getConfig().getMaxBufferCount())
            return true;

        return logMaps.size() > 0 && System.currentTimeMillis() - logTime > ConfigHolder.getConfig().getReportInterval();
    }


    public String getLogData() {
        if (null != logMaps) {
            String d = "";
            for (Map<String, String> m : logMaps) {
                // Each row already ends with "|#|", so rows are concatenated with no extra
                // separator.
                d = CommonUtils.newBuilder(d).append(getRowLogString(m)).toString();
            }
            return d;
        }
        return "";
    }


    /**
     * key1=value1`key2=value2`key3=value3|#|
     */
    private String getRowLogString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs with an empty key or value are dropped from the row.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                CommonUtils.appendFour(sb, key, "=", value, "`");
            }
        }
        // Removes the backtick after the last pair. Example: a=1 and b=2 give "a=1`b=2|#|", with
        // the pair order following the map's iteration.
        sb.deleteCharAt(sb.length() - 1);
        sb.append("|#|");
        return sb.toString();
    }

    public List<Map<String, String>> getLogMaps() {
        return logMaps;
    }

    public void setLogMaps(List<Map<String, String>> logMaps) {
        this.logMaps = logMaps;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }

    public boolean isLostParam() {
        return lostParam;
    }

    public void setLostParam(boolean lostParam) {
        this.lostParam = lostParam;
    }
}
