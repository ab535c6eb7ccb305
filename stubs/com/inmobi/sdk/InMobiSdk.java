// Stand-in for the InMobi SDK 9.x (com.inmobi.monetization:inmobi-ads), which no registry here
// serves. There is no SDK to start; a listener hears at once that initialization completed without
// error.
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public class InMobiSdk {
    public static void init(Context context, String accountId, JSONObject consentObject,
                            SdkInitializationListener listener) {
        if (listener != null) {
            listener.onInitializationComplete(null);
        }
    }
}
