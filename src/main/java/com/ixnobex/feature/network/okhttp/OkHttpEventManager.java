/*
 * Collects per-call timing and outcome for OkHttp calls and hands them to the network log helper.
 * One shared listener instance serves every call through its factory and keeps a CallData per Call
 * in a concurrent map. callStart records the start time and onSuccessCall marks the result.
 * callEnd or callFailed stamps the end time and schedules a report 100 ms later on a background
 * handler. The report removes the entry and logs the path, flags and duration.
 */
package com.ixnobex.feature.network.okhttp;

import android.util.Log;

import com.ixnobex.feature.network.NetworkManager;
import com.ixnobex.feature.network.publish.config.NetLogHelper;
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkHttpEventManager extends EventListener {

    public static final String TAG = "OkHttpEventManager";

    public static volatile OkHttpEventManager instance;

    /**
     * Returns this same object for every call, so all per-call state must live in callHashMap
     * rather than in fields.
     */
    public EventListener.Factory factory = new Factory() {
        @Override
        public EventListener create(Call call) {
            return OkHttpEventManager.this;
        }
    };

    public static class CallData {
        public long startTime;
        public long endTime;
        public boolean isSucc;
        public boolean isError;

        public CallData() {
            startTime = System.currentTimeMillis();
            isSucc = false;
            isError = false;
        }

        public long getRespTime() {
            // Duration in ms, clamped to 0 when the end is not after the start: start 1000 and end
            // 1250 give 250, and an unset end of 0 gives 0.
            return endTime > startTime ? (endTime - startTime) : 0l;
        }
    }

    public ConcurrentHashMap<Call, CallData> callHashMap;

    public static OkHttpEventManager getInstance() {
        if (instance == null) {
            synchronized (OkHttpEventManager.class) {
                if (instance == null) {
                    instance = new OkHttpEventManager();
                }
            }
        }
        return instance;
    }

    public OkHttpEventManager() {
        callHashMap = new ConcurrentHashMap<>();
    }


    private String getUrlPathFromCall(Call call) {
        if (call == null || call.request() == null || call.request().url() == null) {
            return "";
        }
        return call.request().url().encodedPath();
    }

    private void report(Call call) {
        // Because the entry is read only after a 100 ms delay, an isSucc value set by
        // onSuccessCall within that window is still included.
        ExecutorUtils.backHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removing the entry means a second report for the same call finds nothing and
                // returns, so each call is logged at most once and finished calls leave the map.
                CallData data = callHashMap.remove(call);
                if (data == null)
                    return;

                NetLogHelper.getInstance().logNet(getUrlPathFromCall(call), data.isSucc, data.isError, data.getRespTime());

                if (NetworkManager.getNetConfig().isEnableDebug()) {
                    Log.e(TAG, "report: " + getUrlPathFromCall(call));
                }
            }
        }, 100);
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);

        CallData data = callHashMap.get(call);
        if (data != null) {
            data.endTime = System.currentTimeMillis();
            report(call);
        }

        if (NetworkManager.getNetConfig().isEnableDebug()) {
            Log.e(TAG, "callEnd: " + getUrlPathFromCall(call));
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);

        CallData data = callHashMap.get(call);
        if (data != null) {
            data.endTime = System.currentTimeMillis();
            // Failed calls keep isSucc false unless onSuccessCall set it; isError marks the
            // transport failure.
            data.isError = true;
            report(call);
        }

        if (NetworkManager.getNetConfig().isEnableDebug()) {
            Log.e(TAG, "callFailed: " + getUrlPathFromCall(call));
        }

    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);

        CallData data = new CallData();

        callHashMap.put(call, data);

        if (NetworkManager.getNetConfig().isEnableDebug()) {
            Log.e(TAG, "callStart: " + getUrlPathFromCall(call));
        }

    }

    public EventListener.Factory getEventListenerFactory() {
        return factory;
    }

    /**
     * Only updates a call that callStart registered and that has not yet been reported; otherwise
     * the flag is dropped.
     */
    public void onSuccessCall(Call call, boolean isSucc) {
        CallData data = callHashMap.get(call);
        if (data != null) {
            data.isSucc = isSucc;
        }

        if (NetworkManager.getNetConfig().isEnableDebug()) {
            Log.e(TAG, "onSuccessCall: " + getUrlPathFromCall(call));
        }
    }

}
