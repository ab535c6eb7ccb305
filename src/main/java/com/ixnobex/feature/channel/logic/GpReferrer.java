/*
 * Keeps the first non-empty Play referrer passed to dispatch, starting from any value stored
 * earlier and persisting the first one it receives. Every non-empty referrer that is dispatched is
 * reported, but later ones never replace the kept value.
 */
package com.ixnobex.feature.channel.logic;

import android.text.TextUtils;

import com.ixnobex.feature.base.publish.StatisticsProxy;
import com.ixnobex.feature.channel.reader.ISPGpReferrer;
import com.ixnobex.feature.channel.utils.InstallInfoStorageUtil;

import io.github.prototypez.appjoint.core.ServiceProvider;

@ServiceProvider
public class GpReferrer implements ISPGpReferrer {
    public static final String KEY_GP_REFERRER_INFO = "key_gp_referrer_info";
    public String referrer;

    public GpReferrer() {
        referrer = InstallInfoStorageUtil.get(KEY_GP_REFERRER_INFO, "");
    }

    @Override
    public void dispatch(String referrer) {
        if (TextUtils.isEmpty(referrer)) {
            return;
        }

        StatisticsProxy.getReporter("gp_referrer").put("referrer", referrer).report();
        if (!TextUtils.isEmpty(this.referrer)) {
            return;
        }

        this.referrer = referrer;

        InstallInfoStorageUtil.put(KEY_GP_REFERRER_INFO, referrer);
    }

    @Override
    public String getReferrer() {
        return referrer;
    }
}
