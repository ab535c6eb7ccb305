/*
 * Routes adapter creation by platform name to a Facebook or AdMob sub-factory, each built once in
 * the constructor. A sub-factory that throws while being built stays null. Requests for that
 * platform then return null instead of failing.
 */
package com.ixnobex.feature.ad.mediator.adapter.publish;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.adapter.AdMobAdAdapterFactory;
import com.ixnobex.feature.ad.mediator.adapter.FacebookAdapterFactory;
import com.ixnobex.feature.ad.mediator.adapter.R;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapterFactory;
import com.ixnobex.feature.base.publish.StatisticsProxy;

public class AdAdapterFactory implements IAdAdapterFactory {

    public FacebookAdapterFactory facebookAdapterFactory;
    public AdMobAdAdapterFactory admobAdapterFactory;

    /**
     * Each sub-factory is built in its own try block, so one platform's failure doesn't stop the
     * other; only an AdMob failure is reported to statistics.
     */
    public AdAdapterFactory(Context context) {
        try {
            facebookAdapterFactory = new FacebookAdapterFactory(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            admobAdapterFactory = new AdMobAdAdapterFactory(context);
        } catch (Exception e) {
            e.printStackTrace();
            StatisticsProxy.getReporter("ad_factory_init").put("platform", "admob").put("status", "fail").report();
        }

    }

    @Override
    public IAdAdapter createAdAdapter(String adPlatform, String format) {
        if ("facebook".equals(adPlatform)) {
            if (null != facebookAdapterFactory) {
                return facebookAdapterFactory.createAdAdapter(format);
            }
        } else if ("admob".equals(adPlatform)) {
            if (null != admobAdapterFactory) {
                return admobAdapterFactory.createAdAdapter(format);
            }
        }
        // Reached for any platform other than an exact, case-sensitive "facebook" or "admob", or
        // when the matching sub-factory failed to build.
        return null;
    }

    /**
     * This field is static, so setFullAdLayout on any instance changes the layout for every user
     * of the class; it defaults to the bundled ad_fake_full_ad layout.
     */
    public static int sFullAdLayout = R.layout.ad_fake_full_ad;
    public void setFullAdLayout(int layoutId) { sFullAdLayout = layoutId; }
}
