/*
 * Wraps one Mintegral rewarded video unit as a mediator reward ad. The constructor splits the
 * combined id into placement and unit parts, builds the SDK handler and attaches an anonymous
 * listener. loadAd first rejects old OS versions, then asks the SDK to load. The listener maps SDK
 * callbacks to mediator events: success after the video loads, load error, impression, click and
 * close. showAd plays the video only when the handler reports it ready, and the other getters
 * return constants or the raw id.
 */
package com.obsanor.ad.mintegral.reward

import android.app.Activity
import android.content.Context
import android.os.Build

import com.ixnobex.feature.ad.mediator.publish.ExtraParams
import com.ixnobex.feature.ad.mediator.publish.adapter.IAdAdapter
import com.ixnobex.feature.ad.mediator.publish.adobject.IAdObject
import com.ixnobex.feature.ad.mediator.publish.adobject.IRewardAd
import com.mintegral.msdk.out.MTGRewardVideoHandler
import com.mintegral.msdk.out.RewardVideoListener
import com.obsanor.ad.mintegral.MintegralAdapterFactory
import com.obsanor.base.BugReport
import com.obsanor.base.util.LogUtil

class MintegralReward(val mContext: Context?, private var mPlacementId: String?,
                      private var mAdAdapterListener: IAdAdapter.IAdAdapterListener?) : IRewardAd {

    /**
     * Assigned once in init and non-null after construction.
     */
    private var mMTGRewardVideoHandler: MTGRewardVideoHandler?
    private var mRealPlacementId: String = ""
    private var mUnitId: String = ""

    /**
     * Declared above init, so it already exists when init registers it. Callbacks that do not call
     * the mediator listener only log.
     */
    private val mRewardVideoListener = object : RewardVideoListener {
        override fun onAdShow() {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad show .")
            }
            mAdAdapterListener?.onImpressed(this@MintegralReward)
        }

        override fun onEndcardShow(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on end card show . $placementId, $unitId")
            }
        }

        override fun onLoadSuccess(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on load suc . $placementId, $unitId")
            }
        }

        // Only this video-loaded callback reports success, as a one-element list holding this
        // object.
        override fun onVideoLoadSuccess(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video load suc. $placementId, $unitId")
            }
            val list = mutableListOf<IAdObject>()
            list.add(this@MintegralReward)
            mAdAdapterListener?.onLoadSuccess(list)
        }

        override fun onVideoLoadFail(message: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video load fail.")
            }
            // The SDK's message is forwarded with code -1, the same code used by loadAd's own
            // failures.
            mAdAdapterListener?.onLoadError(-1, message)
        }

        override fun onVideoAdClicked(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video ad click. $placementId, $unitId")
            }
            mAdAdapterListener?.onClicked(this@MintegralReward)
        }

        override fun onVideoComplete(placementId: String?, unitId: String?) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on video complete. $placementId, $unitId")
            }
        }

        // Only the completed flag reaches the mediator; the reward name and amount are logged at
        // most.
        override fun onAdClose(completed: Boolean, rewardName: String?, rewardAmount: Float) {
            if (isWriteLog) {
                LogUtil.i(TAG, "on ad close. $completed, $rewardName, $rewardAmount")
            }
            mAdAdapterListener?.onAdClosed(this@MintegralReward, completed)
        }

        // A failed show is only logged and produces no mediator event.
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
                    // For example, "123_456" gives placement "123" and unit "456". An id without
                    // an underscore leaves both as empty strings.
                    val split = mPlacementId!!.split("_")
                    mRealPlacementId = split[0]
                    mUnitId = split[1]
                }
            }
        } catch (e: Exception) {
            BugReport.report(e)
        }

        // The handler is built even when parsing failed or was skipped, using the current field
        // values.
        mMTGRewardVideoHandler = MTGRewardVideoHandler(mContext, mRealPlacementId, mUnitId)
        mMTGRewardVideoHandler?.setRewardVideoListener(mRewardVideoListener)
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
        return "reward"
    }

    fun loadAd() {
        // On API 19 or lower the load fails at once with code -1 and the SDK is not asked. On API
        // 21, for example, loading goes ahead.
        if (android.os.Build.VERSION.SDK_INT <= 19) {
            mAdAdapterListener?.onLoadError(-1, "Err: not support cur os=${android.os.Build.VERSION.SDK_INT}")
            return
        }

        try {
            mMTGRewardVideoHandler?.load()
        } catch (e: Throwable) {
            LogUtil.e(e)
            // This only catches synchronous throws; failures the SDK reports come through
            // onVideoLoadFail.
            mAdAdapterListener?.onLoadError(-1, "Err: load error.")
        }
    }

    override fun showAd(activity: Activity?) {
        // If the handler is not ready, nothing is shown and no callback fires.
        if (mMTGRewardVideoHandler?.isReady == true) {
            // Passes the unsplit id given to the constructor, not the parsed placement or unit
            // part.
            mMTGRewardVideoHandler?.show(mPlacementId)
        }
    }

    /**
     * Nothing in this class sets this to true, so every log call in the listener is skipped.
     */
    private var isWriteLog: Boolean = false

    companion object {
        const val TAG = "MintegralReward"
    }
}
