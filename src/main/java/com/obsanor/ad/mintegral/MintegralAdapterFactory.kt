/*
 * Initialises the Mintegral SDK when the factory is constructed, then builds adapters for each
 * format on request. The constructor reads a key string from ISPMainMgr and initialises the SDK
 * only when the key splits into exactly two parts and an app context is available. createAdAdapter
 * keeps the last adapter it created for each format, so that setAdLoader can later pass a new
 * loader to both.
 */
package com.obsanor.ad.mintegral

import android.text.TextUtils

import com.ixnobex.feature.ad.mediator.impl.AdLoader
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.obsanor.ad.mintegral.interstitial.MintegralInterstitialAdapter
import com.obsanor.ad.mintegral.reward.MintegralRewardAdapter
import com.obsanor.base.appjoint.ISPMainMgr

class MintegralAdapterFactory {

    companion object {
        @JvmStatic
        val PLATFORM_NAME = "mintegral"
    }

    var mUnityInterstitialAdapter: MintegralInterstitialAdapter? = null
    var mUnityRewardAdapter: MintegralRewardAdapter? = null

    init {
        val sdk = MIntegralSDKFactory.getMIntegralSDK()
        val ispMainMgr = ISPService.getService(ISPMainMgr::class.java)
        // The key holds two comma-separated parts passed to the SDK configuration
        var keys = ispMainMgr.getMintegralKey().split(",")
        // Any other part count, including a key with no comma, leaves the SDK uninitialised and
        // raises no error.
        if (2 == keys.size) {
            val map = sdk.getMTGConfigurationMap(keys[0], keys[1])
            CommonEnv.getContext()?.let { sdk.init(map, it) }
        }
    }

    fun createAdAdapter(format: String, adLoader: AdLoader?): IAdAdapter? {
        if (TextUtils.isEmpty(format)) {
            return null
        }

        var adapter: IAdAdapter? = null
        // Formats other than "interstitial" and "reward" fall through and return null, as an empty
        // format does.
        when(format) {
            "interstitial" -> {
                adapter = MintegralInterstitialAdapter(adLoader)
                mUnityInterstitialAdapter = adapter
            }
            "reward" -> {
                adapter = MintegralRewardAdapter(adLoader)
                mUnityRewardAdapter = adapter
            }
        }

        return adapter
    }

    fun setAdLoader(mAdLoader: AdLoader?) {
        mUnityInterstitialAdapter?.setAdLoader(mAdLoader)
        mUnityRewardAdapter?.setAdLoader(mAdLoader)
    }
}
