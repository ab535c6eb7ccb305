// Stand-in for the ironSource ad SDK (com.ironsource.sdk:mediationsdk), which no registry here
// serves. Only the activity lifecycle calls made by com.obsanor.base.ui.BaseActivity are here;
// they tell the SDK the host activity paused or resumed, and with no SDK there is nothing to tell.
package com.ironsource.mediationsdk;

import android.app.Activity;

public class IronSource {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
