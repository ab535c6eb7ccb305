/*
 * Receives statistics report callbacks and, only when RunTime.isDebug is set, writes each action
 * code and its parameter entries to the Android info log; otherwise it does nothing.
 */
package com.obsanor.report.now;

import android.util.Log;

import com.ixnobex.feature.statistics.publish.IReportCallback;
import com.obsanor.base.RunTime;

import java.util.Arrays;
import java.util.HashMap;

public class ReportCallback implements IReportCallback {
    @Override
    public void onLogReport(String actionCode, HashMap<String, String> params) {
        if (RunTime.isDebug) {
            Log.i("Ana---", "action code:" + actionCode
                + ", log :" + Arrays.toString(params.entrySet().toArray()));
        }
    }
}
