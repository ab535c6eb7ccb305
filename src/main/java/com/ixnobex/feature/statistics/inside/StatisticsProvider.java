/*
 * Lets other processes feed the statistics pipeline through a ContentProvider in which only insert
 * does any work. The URI path picks the action: a path containing "addlog" turns the ContentValues
 * into a string map and passes it to StatisticsManager.putLog, a path containing "flush" calls
 * flushLog, and a path containing "repair" only writes a debug line. Requests that arrive before
 * ConfigHolder reports initialization are moved to a background task, which waits on
 * ConfigHolder.initCondition and then handles them the same way.
 */
package com.ixnobex.feature.statistics.inside;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnobex.feature.statistics.ConfigHolder;
import com.ixnobex.feature.statistics.utils.StatisticsUtils;

import java.lang.reflect.Field;
import java.util.HashMap;

public class StatisticsProvider extends ContentProvider {

    /**
     * Paths are matched with contains, and addlog is tested first, so a path holding both "addlog"
     * and "flush" is handled as an add.
     */
    public static final String ADD_LOG  = "addlog";
    public static final String REPAIR   = "repair";
    public static final String FLUSH   = "flush";
    public static final String TAG = "StatisticsProvider";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection,
                        @Nullable String selection, @Nullable String[] selectionArgs,
                        @Nullable String sortOrder) {
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }


    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Null is returned in both branches, so callers get no URI back whether the request ran
        // now or was deferred.
        if(ConfigHolder.isInit()){
            HandleRemoteRequest(uri, values);
        }else{
            waitInit(uri,values);
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        return 0;
    }


    private void waitInit(@NonNull Uri uri,@Nullable ContentValues values){
        StatisticsUtils.backQueueRun(new Runnable() {
            @Override
            public void run() {
                // This background task waits here until initialization opens the condition, then
                // handles the request as insert would have.
                ConfigHolder.initCondition.block();
                HandleRemoteRequest(uri, values);
            }
        });
    }

    private void HandleRemoteRequest(@NonNull Uri uri, @Nullable ContentValues values) {
        String action = uri.getPath();
        HashMap<String, String> logMap;
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.contains(ADD_LOG)) {
            if (null == values) {
                return;
            }
            StatisticsUtils.dLog("--IPC--insert-get-add-log");
            logMap = getMapFromContentValue(values);
            int logPriority = 0;
            // The priority entry is removed before putLog so it is not stored with the log; a
            // value that is not a number makes Integer.valueOf throw NumberFormatException.
            if (logMap != null && logMap.containsKey(IPCHelper.KEY_LOG_PRIORITY)) {
                logPriority = Integer.valueOf(logMap.remove(IPCHelper.KEY_LOG_PRIORITY));
            }
            StatisticsManager.getInstance().putLog(logMap, logPriority);
        } else if (action.contains(REPAIR)) {
            StatisticsUtils.dLog("--IPC--insert-get-repair-log-param");
        } else if (action.contains(FLUSH)) {
            StatisticsUtils.dLog("--IPC--insert-get-flush");
            StatisticsManager.getInstance().flushLog();
        }
    }

    /**
     * Takes the map held in the ContentValues' private mValues field by reflection, without
     * copying it; if that lookup fails or gives null, a new map is used instead.
     */
    private HashMap<String, String> getMapFromContentValue(ContentValues values) {
        HashMap<String, String> rst = null;
        try {
            Field contentValuesHashMapField = ContentValues.class.getDeclaredField("mValues");
            contentValuesHashMapField.setAccessible(true);
            rst = (HashMap<String, String>) contentValuesHashMapField.get(values);
        } catch (Exception e) {
        }
        if(rst == null){
            rst = new HashMap<String, String>(8);
        }
        // When the map is empty, each key is copied as a string; with reflection failing and
        // values {a: 1}, the result is {a: "1"}.
        if(rst.isEmpty()){
            for(String k : values.keySet()){
                rst.put(k, values.getAsString(k));
            }
        }
        return rst;
    }

}
