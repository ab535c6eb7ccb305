/*
 * Decides from a coin reward whether to show the rate-us dialog, and reports when it does. The
 * public handleReward parses the string and passes it to the private Float overload, which shows a
 * RateUsDialog and then sends the report.
 */
package com.obsanor.base.logic

import android.content.Context
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPReportMgr
import com.obsanor.base.widget.RateUsDialog

/**
 * Description: 评价相关的逻辑类
 */
class RateLogic {

    companion object {

        private fun reportRateUsFromCoins() {
            val report = ISPService.getService(ISPReportMgr::class.java)
            report?.reportRateUsFromCoins()
        }

        fun handleReward(context: Context?, rewardCoin: String?) {
            try {
                // A null string gives a null coin, which the Float overload ignores; text such as
                // "abc" throws here and is only logged.
                val coin = rewardCoin?.toFloat()
                handleReward(context, coin)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        /**
         * coins超过1000时提醒Rate us
         * 这里多加一个0.00001的误差，防止有0.9999998这样的情况。。
         */
        private fun handleReward(context: Context?, rewardCoin: Float?) {
            // Traced: "1500" gives 1500 - 1000 = 500, which passes, so the dialog shows; "1000"
            // gives 0, which is below the margin, so it returns with no dialog.
            if (null == rewardCoin || !(rewardCoin - 1000 >= 0.00001f)) {
                return
            }
            // The reward check runs before the context check, so a null context is only reached
            // for rewards above 1000.
            if (null == context) {
                return
            }

            val dialog = RateUsDialog(context)
            dialog.show()
            // 引导弹窗展示后立刻上报
            reportRateUsFromCoins()
        }
    }
}
