/*
 * Handles the install referrer broadcast. It reads the "referrer" extra, passes it to the
 * InstallManager singleton's dispatch, and always reports it under the get_gp_refere event.
 */
package com.ixnobex.feature.channel.receiver;

import app.helpers.CommonUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.channel.logic.InstallManager;
import com.ixnobex.library.base.log.VLog;

/**
 * 说明：接受GP渠道发送出来的广播
 */
public class GpReferrerBroadcastReceiver extends BroadcastReceiver {

    public static String TAG = "GpReferrerBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        VLog.warn(TAG, "Received Google play install event >>>>>>");
        // Stays empty when the intent carries no extras, so the report below still runs; a bundle
        // that lacks the key yields null instead.
        String referrer = "";
        Bundle extras = intent.getExtras();
        if (extras != null) {
            referrer = extras.getString("referrer");
            VLog.warn(TAG, CommonUtils.concatStrings("Received referrer is = ", referrer));
            InstallManager.getInstance().dispatch(referrer);
        }

        StatisticsProxy.getReporter("get_gp_refere")
                .put("referer", referrer)
                .report();
    }
}
