package com.ixnobex.feature.statistics.inside;

import app.helpers.CommonUtils;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.ixnobex.feature.base.publish.log.PLog;
import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;
import com.ixnobex.library.base.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过 StatisticsProvider 在进程间转发日志
 */
public class IPCHelper {


    public static Context mContext;

    public static boolean isInitProcess = false;
    public static boolean isMainProcess = false;

    public static final String KEY_LOG_PRIORITY = "KEY_LOG_PRIORITY";

    /**
     * Only the first call does work: once mContext is set, every later call returns at once, so
     * the two URIs are built a single time.
     */
    public synchronized static void checkAndInit() {
        if (null != mContext)
            return;

        mContext = ConfigHolder.getApplicationContext();

        addLogUri = getUriByPath(mContext, "addlog");
        flushUri = getUriByPath(mContext, "flush");

    }


    /**
     * isInitProcess is set before the scan, so the first answer is cached for good, including the
     * false left behind when the lookup throws.
     */
    public synchronized static boolean isMainProcess(Context context) {
        if (isInitProcess) {
            return isMainProcess;
        }
        isInitProcess = true;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            String mainProcessName = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                // Both pid and name must match; a secondary process of the same app runs under a
                // different process name, so it gets false.
                if (info.pid == myPid && StringUtils.isEquals(mainProcessName, info.processName)) {
                    isMainProcess = true;
                    return isMainProcess;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isMainProcess = false;
        return isMainProcess;
    }


    public static Uri getUriByPath(Context context, String path) {
        return Uri.parse(CommonUtils.newBuilder("content://")
                .append(context.getPackageName())
                .append(".StatisticsProvider/")
                .append(path).toString());
    }


    public static void putLog(HashMap<String, String> logMap, int priority) {
        checkAndInit();
        StatisticsUtils.dLog("--IPC--put--log");
        // The priority travels inside the same map as a string entry, so the caller's map is
        // modified before it is sent.
        logMap.put(KEY_LOG_PRIORITY, String.valueOf(priority));
        try {
            mContext.getContentResolver().insert(addLogUri, getContentValueFromMap(logMap));
        } catch (Exception ignore) {
        }
    }


    //可以插入数据， 但是 mValues 原来不允许直接编辑， 通过反射替换
    public static ContentValues getContentValueFromMap(HashMap<String, String> map) {
        // Reflection makes the caller's map object itself the backing store of the ContentValues
        // instead of copying entries.
        ContentValues cv = new ContentValues();
        try {
            Field valuesField = ContentValues.class.getDeclaredField("mValues");
            valuesField.setAccessible(true);
            valuesField.set(cv, map);
        } catch (Exception e) {
            PLog.e("IPCHelper", "getContentValueFromMap error", e);

        }
        // When reflection failed, cv has no "action" entry and the entries are copied with put. A
        // map that has no "action" key is also copied this way, even if the reflection succeeded.
        if (cv.get("action") == null && null != map && !map.isEmpty()) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                cv.put(e.getKey(), e.getValue());
            }
        }
        return cv;
    }

    public static Uri addLogUri;
    public static Uri flushUri;


    public static void flushLog() {
        checkAndInit();
        StatisticsUtils.dLog("--IPC--flush--log");

        try {
            // A flush carries no values; the "flush" URI path alone is the signal.
            mContext.getContentResolver().insert(flushUri, new ContentValues());
        } catch (Exception ignore) {
        }
    }


}
