/*
 * Wraps one Mintegral interstitial video unit as a mediator ad object. The constructor splits the
 * combined id into placement and unit parts, builds the SDK handler from them and registers an
 * anonymous listener on it. loadAd asks the SDK to fetch a video, and the listener turns SDK
 * callbacks into mediator events: load success, load error, impression, click and close. showAd
 * plays the video only when the handler reports it ready, and the remaining getters return
 * constants or the raw id.
 */
package com.obsanor.ad.mintegral.interstitial

import android.content.Context

import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdInterstitial
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler
import com.obsanor.ad.mintegral.MintegralAdapterFactory
import com.obsanor.base.BugReport
import com.obsanor.base.util.LogUtil

class MintegralInterstitial(var mContext: Context?, private var mPlacementId: String?,
                            private var mAdAdapterListener: IAdAdapter.IAdAdapterListener?) : IAdInterstitial {

    /**
     * Has no initializer; it is assigned once in init and is non-null after construction.
     */
    private var mInterstitialVideoHandler: MTGInterstitialVideoHandler?
    private var mUnitId: String = ""
    /**
     * Both ids stay empty strings unless the incoming id is non-empty and contains an underscore.
     */
    private var mRealPlacementId: String = ""

    /**
     * Declared above init, so it is already initialized when init registers it with the handler.
     * Callbacks that do not call the mediator listener only log.
     */
    private val mInterstitialVideoListener = object : InterstitialVideoListener {
        override fun onAdCloseWithIVReward(isComplete: Boolean, rewardStatus: Int) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad closed with iv reward. $isComplete, $rewardStatus")
            }
        }

        override fun onLoadSuccess(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on load suc. $placementId, $unitId")
            }
        }

        // Success is reported only here, when the video itself has loaded, not in onLoadSuccess
        // above. The mediator receives a one-element list holding this object.
        override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video load suc. $placementId, $unitId")
            }
            val list = mutableListOf<IAdObject>()
            list.add(this@MintegralInterstitial)
            mAdAdapterListener?.onLoadSuccess(list)
        }

        override fun onVideoLoadFail(message: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video load fail. $message")
            }
            // Uses code -1, the same code loadAd reports when load throws.
            mAdAdapterListener?.onLoadError(-1, message)
        }

        override fun onAdShow() {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad show")
            }
            mAdAdapterListener?.onImpressed(this@MintegralInterstitial)
        }

        override fun onVideoAdClicked(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video ad clicked. $placementId, $unitId")
            }
            mAdAdapterListener?.onClicked(this@MintegralInterstitial)
        }

        override fun onVideoComplete(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video complete . $placementId, $unitId")
            }
        }

        override fun onEndcardShow(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on end card show. $placementId, $unitId")
            }
        }

        override fun onAdClose(completed: Boolean) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad close. $completed")
            }
            // The SDK's completed flag is passed to the mediator unchanged.
            mAdAdapterListener?.onAdClosed(this@MintegralInterstitial, completed)
        }

        // A failed show is only logged, so the mediator listener receives no event.
        override fun onShowFail(message: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad show fail.")
            }
        }

    }

    init {
        // The placement id is expected as "<placementId>_<unitId>"
        try {
            if (mPlacementId != null && mPlacementId!!.isNotEmpty()) {
                if (mPlacementId!!.contains("_")) {
                    // For example, "123_456" gives placement "123" and unit "456", and "1_2_3"
                    // gives "1" and "2", ignoring the third part.
                    val split = mPlacementId!!.split("_")
                    mRealPlacementId = split[0]
                    mUnitId = split[1]
                }
            }
        } catch (e: Exception) {
            // After a reported exception, the handler is still built below with whatever ids were
            // set before the throw.
            BugReport.report(e)
        }

        mInterstitialVideoHandler = MTGInterstitialVideoHandler(mContext, mRealPlacementId, mUnitId)
        mInterstitialVideoHandler?.setInterstitialVideoListener(mInterstitialVideoListener)
    }

    override fun getExtraParams(): ExtraParams? {
        return null
    }

    override fun getAdPlatform(): String? {
        return MintegralAdapterFactory.PLATFORM_NAME
    }

    override fun getAdPackageName(): String? {
        return ""
    }

    /**
     * Returns the unsplit id given to the constructor.
     */
    override fun getOriginalAd(): Any? {
        return mPlacementId
    }

    override fun getDsp(): String? {
        return ""
    }

    override fun getAction(): String? {
        return ""
    }

    override fun getFormat(): String? {
        return "interstitial"
    }

    override fun loadAd() {
        try {
            mInterstitialVideoHandler?.load()
        } catch (e: Throwable) {
            LogUtil.e(e)
            // This only catches exceptions thrown synchronously by load; failures the SDK reports
            // arrive through onVideoLoadFail.
            mAdAdapterListener?.onLoadError(-1, "Err: load err.")
        }
    }

    override fun showAd(context: Context?) {
        // If the handler is not ready, nothing is shown and no callback fires.
        if (mInterstitialVideoHandler?.isReady() == true) {
            mInterstitialVideoHandler?.show()
        }
    }

    companion object {
        const val TAG = "MintegralInterstitial"
    }

    /**
     * Only read inside the callbacks. Nothing in this class sets it to true, so every log branch
     * above is skipped.
     */
    private var isWriteLog: Boolean = false

}
