/*
 * Routes an ad request to a network-specific factory by matching the platform string, creating
 * each network's factory on first use and caching it in a field so later requests reuse it. The
 * Unity, Mintegral and IronSource factories are handed the shared AdLoader on every request, while
 * the AppLovin, InMobi and Vungle factories only get the format. Any platform that matches none of
 * the six names goes to the parent AdAdapterFactory.
 */
package com.obsanor.ad;

import android.content.Context;

import com.ixnobex.feature.ad.mediator.adapter.publish.AdAdapterFactory;
import com.ixnobex.feature.ad.mediator.impl.AdLoader;
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter;
import com.obsanor.ad.applovin.publish.ApplovinAdapterFactory;
import com.obsanor.ad.inmobi.publish.InmobiAdsAdapterFactory;
import com.obsanor.ad.ironsource.IronSourceAdapterFactory;
import com.obsanor.ad.mintegral.MintegralAdapterFactory;
import com.obsanor.ad.unity.UnityAdapterFactory;
import com.obsanor.ad.vungle.publish.VungleAdsAdapterFactory;

public class GameAdAdapterFactory extends AdAdapterFactory {
    /**
     * Kept so that factories created later, on the first request for their platform, get the same
     * context the parent was built with.
     */
    public Context mContext;

    /**
     * Each network has one cached factory, which stays null until the first request for that
     * platform and is reused after that.
     */
    public VungleAdsAdapterFactory mVungleFactory;
    public UnityAdapterFactory mUnityAdapterFactory;
    public MintegralAdapterFactory mMintegralAdapterFactory;
    public ApplovinAdapterFactory mApplovinAdapterFactory;
    public IronSourceAdapterFactory mIronSourceAdapterFactory;
    public InmobiAdsAdapterFactory mInmobiAdsAdapterFactory;
    /**
     * Null until setAdLoader is called, so adapters requested before then are built with a null
     * loader.
     */
    public AdLoader mAdLoader;

    public GameAdAdapterFactory(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Returns whatever the chosen network factory returns for the format, which may be null for a
     * format it does not handle. The first matching branch wins.
     */
    @Override
    public IAdAdapter createAdAdapter(String platform, String format) {
        // The known name is on the left of equals, so a null platform simply falls through
        // instead of throwing.
        if (UnityAdapterFactory.PLATFORM_NAME.equals(platform)) {
            if (mUnityAdapterFactory == null) {
                mUnityAdapterFactory = new UnityAdapterFactory(mContext);
            }
            return mUnityAdapterFactory.createAdAdapter(format, mAdLoader);
        } else if (MintegralAdapterFactory.getPLATFORM_NAME().equals(platform)) {
            if (mMintegralAdapterFactory == null) {
                mMintegralAdapterFactory = new MintegralAdapterFactory();
            }
            return mMintegralAdapterFactory.createAdAdapter(format, mAdLoader);
        }else if (ApplovinAdapterFactory.PLATFORM_NAME.equals(platform)) {
            if (mApplovinAdapterFactory == null) {
                mApplovinAdapterFactory = new ApplovinAdapterFactory(mContext);
            }
            // The AppLovin, InMobi and Vungle factories take no loader and only see the format.
            return mApplovinAdapterFactory.createAdAdapter(format);
        } else if (IronSourceAdapterFactory.getPLATFORM_NAME().equals(platform)) {
            if (mIronSourceAdapterFactory == null) {
                mIronSourceAdapterFactory = new IronSourceAdapterFactory(mContext);
            }
            return mIronSourceAdapterFactory.createAdAdapter(format, mAdLoader);
        } else if ("inmobi_sdk".equals(platform)) {
            if (mInmobiAdsAdapterFactory == null) {
                mInmobiAdsAdapterFactory = new InmobiAdsAdapterFactory(mContext);
            }
            return mInmobiAdsAdapterFactory.createAdAdapter(format);
        } else if (VungleAdsAdapterFactory.PLATFORM_NAME.equals(platform)) {
            if (mVungleFactory == null) {
                mVungleFactory = new VungleAdsAdapterFactory(mContext);
            }
            return mVungleFactory.createAdAdapter(format);
        }

        return super.createAdAdapter(platform, format);
    }

    /**
     * Of the cached factories, only the Unity one is updated here. Mintegral and IronSource are
     * given the current mAdLoader as an argument on each later request.
     */
    public void setAdLoader(AdLoader adLoader) {
        mAdLoader = adLoader;
        if (mUnityAdapterFactory != null) {
            mUnityAdapterFactory.setAdLoader(adLoader);
        }
    }

}
