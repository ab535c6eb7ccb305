/*
 * Trades a rewarded ad for an extra heart: when the ad is ready and a top activity exists, the ad
 * is shown, and a heart is added only if the callback reports it was watched; otherwise a toast is
 * shown. In the other cases it requests loading when needed, reports the watch attempt and shows a
 * loading dialog. addHeartFail only toasts a network error.
 */
package com.obsanor.main.logic

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.widget.loading.SmallLoadingDialog
import com.obsanor.config.AdConfigLogic
import com.obsanor.main.R
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.report.AdReport

object AddHeartLogic {
    private val TAG = LogUtil.Tag("AddHeartLogic")

    fun addHeartFail() {
        ToastUtil.showToastLong(RunTime.getInstance().appContext, R.string.network_err)
    }

    fun showAddHeartAd() {
        // Both flags are read before prepare is called, so the report below records the ad state
        // at the moment of the request.
        val isReady = AdLogic.instance.isAdReady("game_page_add_heart")
        val isLoading = AdLogic.instance.isAdLoading("game_page_add_heart")
        if (isReady) {
            val act = ISPService.getService(ISPMainMgr::class.java)?.topActiveActivity
            if (act != null) {
                AdLogic.instance.show(
                    act,
                    "game_page_add_heart",
                    { isWatched ->
                        AdLogic.instance.resetCallBk()
                        if (isWatched) {
                            UserInfoRepository.addHeart()
                        } else {
                            ToastUtil.showToastLong(
                                RunTime.getInstance().appContext,
                                R.string.watch_ad_fail
                            )
                        }
                    }, null
                )

                // When the ad is ready but no activity is found, execution falls through to the
                // report and dialog without calling prepare.
                return
            }
        } else {
            LogUtil.Print.i(TAG, "showAddHeartAd ad is not ready")
            AdLogic.instance.prepare(RunTime.getInstance().appContext, "game_page_add_heart")
        }
        AdReport.userToWatch(
            "game_page_add_heart",
            isReady,
            isLoading,
            AdConfigLogic.isRandomUpload()
        )
        // 显示加载动画框
        val act = ISPService.getService(ISPMainMgr::class.java)?.topActiveActivity
        act?.let { SmallLoadingDialog(it).show() }
    }
}
