/*
 * Reports lucky card events to LogReport: how many cards were played, replays, results with amount
 * and reward type, and fast-forward dialog clicks.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class LuckyCardReport {

    companion object {
        /**
         * 玩幸运卡
         * @param num 玩了几张卡
         */
        fun playLuckyCard(num: Int) {
            LogReport.getInstance().sendAction("play_lucky_card", "num", num)
        }

        /**
         * 幸运卡 再来一次
         * @param type 1-金币，2-现金
         */
        fun playLuckyCardMore(type: Int?, isComplete: Boolean) {
            // is_complete uses 1 for true and 2 for false, not 0, the same encoding the
            // fast-forward event uses.
            LogReport.getInstance().sendAction("play_lucky_card_more", "type", type, "is_complete", if (isComplete) 1 else 2)
        }

        /**
         * 幸运卡结果
         * @param reward_type 1-现金(免费)，2-积分,3进入免费商城提现
         */
        fun playLuckyCardRes(type: Int?, quota: String?, reward_type: String?) {
            // reward_type is sent under the key quota_type, so the report key differs from the
            // parameter name.
            LogReport.getInstance().sendAction("play_lucky_card_res", "type", type, "quota", quota, "quota_type", reward_type)
        }

        /**
         * 幸运卡 快进弹窗点击
         */
        fun playLuckyCardForward(isComplete: Boolean) {
            LogReport.getInstance().sendAction("lucky_card_fast_forward", "is_complete", if (isComplete) 1 else 2)
        }
    }

}
