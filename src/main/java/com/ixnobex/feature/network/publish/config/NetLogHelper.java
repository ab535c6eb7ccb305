/*
 * Counts each API call's outcome and latency in a SharedPreferences file, storing one
 * comma-separated string per API key, and periodically sends all the counts to a log server.
 * logNet updates one key's counters on the background queue and then calls check, which starts or
 * ends the reporting window held in firstLogTime and KEY_FIRST_LOG_TIME. Once the configured
 * interval has passed, uploadLog wraps each key's counters in a Front and serialises the list with
 * Gson. It posts the result unless discard drops it by sample percentage, then clears the whole
 * file so the next call starts a new window.
 */
package com.ixnobex.feature.network.publish.config;

import app.helpers.CommonUtils;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.ixnobex.feature.network.NetworkManager;
import com.ixnobex.feature.network.okhttp.BaseAppRequest;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.ixnobex.feature.network.okhttp.HttpSettingUtil;
import com.ixnobex.feature.network.okhttp.NetCacheControl;
import com.ixnobex.feature.network.okhttp.OkHttpRequest;
import com.ixnobex.library.base.CommonEnv;
import com.ixnobex.library.base.sp.SharedPreferencesUtils;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

public class NetLogHelper {

    public static final String TAG = "NetLogHelper1";

    public static final String NET_LOG_PREF_NAME = "NET_LOG_PREF_NAME";//接口日志SharePreference名称
    public static final String KEY_FIRST_LOG_TIME = "KEY_FIRST_LOG_TIME";//第一条接口日志时间
    public static String appVer = null;
    public static Integer INT_ZERO = 0;//0值转json时会自动忽略

    /**
     * Start of the current reporting window in epoch milliseconds, mirrored in the preference
     * under KEY_FIRST_LOG_TIME; 0 means no window has started yet.
     */
    public long firstLogTime;
    public SharedPreferences preference;

    /**
     * Restores the window start from storage, so a window survives a process restart.
     */
    private NetLogHelper() {
        preference = SharedPreferencesUtils.getSharedPreferences(CommonEnv.getContext(), NET_LOG_PREF_NAME);
        firstLogTime = preference.getLong(KEY_FIRST_LOG_TIME, 0);

    }

    /**
     * The single instance lives in NetLog.instance and is built when NetLog is first initialised,
     * so CommonEnv must already have a context by then.
     */
    public static NetLogHelper getInstance() {
        return NetLogHelper.NetLog.instance;
    }

    public boolean isEnable() {
        return NetworkManager.getNetConfig().isLogReportEnable();
    }

    /**
     * Empty keys are ignored. isErr takes priority over isSucc: an errored call counts only toward
     * pv and sum_error and gets no duration bucket.
     */
    public void logNet(final String apiKey, final boolean isSucc, final boolean isErr, final long duration) {
        if (TextUtils.isEmpty(apiKey)) {
            return;
        }
        ExecutorUtils.backQueueRun(new Runnable() {
            @Override
            public void run() {
                String data = null;
                if (preference.contains(apiKey)) {
                    data = preference.getString(apiKey, null);
                }

                // A key with no stored string starts from all-zero counters.
                NetLog log = new NetLog(data);
                if (isErr) {
                    log.setError();
                } else {
                    log.setSucc(isSucc, duration);
                }

                SharedPreferences.Editor editor = preference.edit();
                editor.putString(apiKey, log.toArrayString());
                // commit writes synchronously, so the new counts are saved before check may read
                // every key back in uploadLog.
                editor.commit();

                if (NetworkManager.getNetConfig().isEnableDebug()) {
                    Log.e(TAG, log.toString() + " apiKey = " + apiKey);
                }

                check();
            }
        });


    }

    /**
     * The first call of a window only records its start; later calls upload once more than
     * getLogIntervalTime() * 1000 ms have passed. For example, with 60, a call 61000 ms after the
     * start triggers an upload.
     */
    private void check() {
        if (firstLogTime == 0) {
            firstLogTime = System.currentTimeMillis();
            preference.edit().putLong(KEY_FIRST_LOG_TIME, firstLogTime).commit();
        } else {
            long current = System.currentTimeMillis();
            if (current - firstLogTime > (NetworkManager.getNetConfig().getLogIntervalTime()*1000)) {
                uploadLog();
            }
        }
    }

    /**
     * Samples reports: val is uniform in 1..100, and the report is dropped when val exceeds the
     * percent. So 30 keeps about 30% of uploads, 100 keeps all of them and 0 drops all of them.
     */
    private boolean discard() {
        int ram = NetworkManager.getNetConfig().getLogReportPercent();
        int val = (int) (Math.random() * 100.0) + 1;
        if (NetworkManager.getNetConfig().isEnableDebug()) {
            Log.e(TAG, CommonUtils.newBuilder("discard:").append(val > ram)
                .append(" ram = ").append(ram).append(" val = ").append(val).toString());
        }
        return val > ram;
    }

    private void uploadLog() {
        Map<String, ?> logs = preference.getAll();
        if (logs == null || logs.isEmpty()) {
            return;
        }
        List<Front> frontList = new ArrayList<>();
        String ver = getAppVer();
        for (String apiKey : logs.keySet()) {
            // The window start is stored as a long in the same file, and reading it with getString
            // would throw, so it is skipped.
            if (KEY_FIRST_LOG_TIME.equals(apiKey)) {
                continue;
            }
            String data = preference.getString(apiKey, null);
            Front front = new Front(apiKey, ver, data);
            frontList.add(front);
        }

        String jsonStr = null;
        try {
            jsonStr = new Gson().toJson(frontList);
            if (NetworkManager.getNetConfig().isEnableDebug()) {
                Log.e(TAG, "uploadLog: " + jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed serialisation or a sampled-out report skips sending, but clear still runs, so
        // those counts are dropped and the window restarts either way.
        if (jsonStr != null && !discard()) {
            reportToServer(jsonStr);
        }

        clear();
    }

    private String getAppVer() {
        return "";
    }

    /**
     * Wiping the file also removes KEY_FIRST_LOG_TIME; with firstLogTime back at 0, the next check
     * starts a fresh window.
     */
    private void clear() {
        firstLogTime = 0;
        SharedPreferences.Editor edit = preference.edit();
        edit.clear();
        edit.commit();
    }

    /**
     * Posts the JSON list as the tickdata parameter, with tickbat set to 1, to the host and API
     * from the net config, bypassing the cache. The outcome is only logged in debug mode and
     * nothing is retried.
     */
    private void reportToServer(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        BaseAppRequest.Builder<Void> builder = new BaseAppRequest.Builder<>();
        builder.method(OkHttpRequest.Method.POST);
        AppNetConfig netConfig = NetworkManager.getNetConfig();
        builder.serverUrl(HttpSettingUtil.buildAppParamsUrl(netConfig.getLogReportHost(), netConfig.getLogReportApi()));
        builder.listener(new BaseRequestWrapper.ResponseListener<Void>() {
            @Override
            public void onResponseFailure(Exception e, Object ext) {
                if (NetworkManager.getNetConfig().isEnableDebug()) {
                    Log.e(TAG, "onResponseFailure: upload fail");
                }
            }

            @Override
            public void onResponseSuccess(Void result, Object ext, boolean isItemData) {
                if (NetworkManager.getNetConfig().isEnableDebug()) {
                    Log.e(TAG, "onResponseSuccess: upload success");
                }
            }
        });

        builder.needJsonParam(false);
        Map<String, String> params = new HashMap<>();
        params.put("tickbat", "1");
        params.put("tickdata", json);
        builder.params(params);
        builder.cache(NetCacheControl.newNoCacheOnlyNetwork());

        // The response body is not parsed; the result is always null.
        BaseAppRequest<Void> request = new BaseAppRequest<Void>(builder) {
            @Override
            public Void parseResponse(Response response, @NonNull String result) throws Exception {
                return null;
            }
        };

        request.sendRequest();
    }

    /**
     * Per-key counter record. Every counter uses IntIgnoreZeroAdapter, so zero counters are left
     * out of the uploaded JSON.
     */
    public static class NetLog {
        /**
         * Holds the outer class's singleton; it is created on first use of NetLog, including when
         * Front is first loaded.
         */
        public static NetLogHelper instance = new NetLogHelper();

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_fail")
        public int sum_fail;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_succ")
        public int sum_succ;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_error")
        public int sum_error;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt200")
        public int sum_rt200;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt500")
        public int sum_rt500;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt1000")
        public int sum_rt1000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt2000")
        public int sum_rt2000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rt5000")
        public int sum_rt5000;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("sum_rtmore")
        public int sum_rtmore;

        @JsonAdapter(IntIgnoreZeroAdapter.class)
        @SerializedName("pv")
        public int pv;

        /**
         * Reads the ten values in toArrayString order. If parsing stops partway, because of a bad
         * number or too few values, fields already read keep their values and the rest stay 0.
         */
        public NetLog(String data) {
            if (!TextUtils.isEmpty(data)) {
                String[] arr = data.split(",");
                try {
                    this.sum_fail = Integer.valueOf(arr[0]);
                    this.sum_succ = Integer.valueOf(arr[1]);
                    this.sum_error = Integer.valueOf(arr[2]);
                    this.sum_rt200 = Integer.valueOf(arr[3]);
                    this.sum_rt500 = Integer.valueOf(arr[4]);
                    this.sum_rt1000 = Integer.valueOf(arr[5]);
                    this.sum_rt2000 = Integer.valueOf(arr[6]);
                    this.sum_rt5000 = Integer.valueOf(arr[7]);
                    this.sum_rtmore = Integer.valueOf(arr[8]);
                    this.pv = Integer.valueOf(arr[9]);
                } catch (Exception e) {

                }
            }
        }



        public void setError() {
            pv++;
            sum_error++;
        }

        /**
         * Each bucket counts durations above the previous bound and up to its own bound. For
         * example, 1500 is above 1000 and at most 2000, so sum_rt2000 is incremented; 200 or less
         * goes to sum_rt200, and above 5000 goes to sum_rtmore.
         */
        public void setSucc(boolean isSucc, long duration) {
            pv++;
            if (isSucc) {
                sum_succ++;
            } else {
                sum_fail++;
            }
            if (duration > 5000) {
                sum_rtmore++;
            } else if (duration > 2000){
                sum_rt5000++;
            } else if (duration > 1000){
                sum_rt2000++;
            } else if (duration > 500) {
                sum_rt1000++;
            } else if (duration > 200) {
                sum_rt500++;
            } else {
                sum_rt200++;
            }
        }

        /**
         * This field order must match the constructor's parse order, because this string is what
         * logNet stores and later reads back.
         */
        public String toArrayString() {
            return String.format("%d,%d,%d,%d,%d,%d,%d,%d,%d,%d",
                    sum_fail,sum_succ,sum_error,sum_rt200,sum_rt500,sum_rt1000,
                    sum_rt2000,sum_rt5000,sum_rtmore,pv);
        }

        @Override
        public String toString() {
            return CommonUtils.appendAndBuild(CommonUtils.newBuilder("NetLog{sum_fail=").append(sum_fail).append(", sum_succ=").append(sum_succ)
                    .append(", sum_error=").append(sum_error).append(", sum_rt200=").append(sum_rt200)
                    .append(", sum_rt500=").append(sum_rt500).append(", sum_rt1000=").append(sum_rt1000)
                    .append(", sum_rt2000=").append(sum_rt2000).append(", sum_rt5000=").append(sum_rt5000)
                    .append(", sum_rtmore=").append(sum_rtmore).append(", pv="), pv, '}');
        }


    }

    /**
     * Upload item: the counters parsed from one stored string, plus the API key and version they
     * belong to.
     */
    public static class Front extends NetLog {

        @SerializedName("apikey")
        public String apikey;

        @SerializedName("ver")
        public String ver;


        public Front(String apikey, String ver, String data) {
            super(data);
            this.apikey = apikey;
            this.ver = ver;
        }


    }

    /**
     * Writing 0 or null emits JSON null, which the default Gson in uploadLog drops along with the
     * field name. Reading null gives 0.
     */
    public static class IntIgnoreZeroAdapter extends TypeAdapter<Integer> {

        @Override
        public Integer read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return 0;
            }
            return reader.nextInt();
        }

        @Override
        public void write(JsonWriter writer, Integer value) throws IOException {
            if (value == null || value.equals(INT_ZERO)) {
                writer.nullValue();
                return;
            }
            writer.value(value.intValue());
        }
    }
}
