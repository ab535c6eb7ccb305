/*
 * Reports scratch card entry clicks, item clicks and opening results to LogReport.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class ScratchCardReport {
    companion object {

        /**
         * 进入刮刮卡页面
         * @param from 0-金币tab,1-悬浮
         */
        @JvmStatic
        fun gcScratchCardEntryClick(from: String?) {
            LogReport.getInstance().sendAction("scratch_card_entry_click", "from", from)
        }

        /**
         * 刮刮卡点击item，item状态不对
         */
        @JvmStatic
        fun gcScratchCardItemClick(isReady: Boolean?, isComplete: Boolean?, needAd: Boolean) {
            // The nullable flags become strings: true sends "1", false sends "2" and null sends an
            // empty string, so an unknown state stays apart from false. needAd is non-null and is
            // sent as the integer 1 or 2. For example, isReady=null, isComplete=true and
            // needAd=false send is_complete "1", is_ready "" and need_ad 2.
            LogReport.getInstance().sendAction("scratch_card_item_click", "is_complete", if (isComplete == true) "1" else if (isComplete == false) "2" else "", "is_ready", if (isReady == true) "1" else if (isReady == false) "2" else "", "need_ad", if (needAd) 1 else 2)
        }

        /**
         * 刮刮卡落地页
         * @param reward 获得的奖励
         */
        @JvmStatic
        fun gcScratchCardOpen(reward: String?, type: String?) {
            LogReport.getInstance().sendAction("scratch_card_open", "reward", reward, "type", type)
        }
    }
}
