/*
 * Reports the lucky spin screen and each spin outcome. Every outcome shares the lucky_spin_res
 * event name and is told apart by its type value: need_ad, network_error, free_go_spin,
 * cost_go_spin, times_full or reward_error. Booleans are sent as 1 for true and 2 for false.
 */
package com.obsanor.report.promotion

import com.obsanor.report.GameReport
import com.obsanor.report.LogReport

class LotteryReport {
    companion object {
        /**
         * These strings equal the values written to the fee field below, but those values are
         * spelled out as literals rather than read from these constants.
         */
        const val LOTTERY_TYPE_FREE = "free"
        const val LOTTERY_TYPE_COST = "cost"

        fun pageShowLucyLottery() {
            GameReport.gamePageShowForMain("lucy_lottery")
        }

        fun lotterySpinClick(type: String) {
            LogReport.getInstance().sendAction("lucky_spin_click", "type", type)
        }

        /**
         * Example: count 3, isComplete false, isReady true and isFee true send count 3,
         * is_complete 2, is_ready 1 and fee cost.
         */
        fun lotterySpinResNeedAd(
            count: Int,
            isComplete: Boolean,
            isReady: Boolean,
            isFee: Boolean,
        ) {
            LogReport.getInstance()
                .sendAction(
                    "lucky_spin_res", "type", "need_ad",
                    "count", count,
                    "is_complete", if (isComplete) 1 else 2,
                    "is_ready", if (isReady) 1 else 2,
                    "fee", if (isFee) "cost" else "free"
                )
        }

        /**
         * Network and reward errors carry no fee field, so they cannot be split into free and cost
         * spins.
         */
        fun lotterySpinResNetworkErr() {
            LogReport.getInstance()
                .sendAction("lucky_spin_res", "type", "network_error")
        }

        fun lotterySpinResGoFreeSpin(
            count: Int,
            reward: String,
            msg: String,
            status: String
        ) {
            LogReport.getInstance()
                .sendAction(
                    "lucky_spin_res", "type", "free_go_spin",
                    "count", count,
                    "reward", reward, "status", status, "msg", msg,
                    "fee", "free"
                )
        }

        fun lotterySpinResGoCostSpin(
            count: Int,
            reward: String?,
            msg: String,
            status: String
        ) {
            LogReport.getInstance()
                .sendAction(
                    "lucky_spin_res", "type", "cost_go_spin",
                    "count", count,
                    "reward", reward, "status", status, "msg", msg,
                    "fee", "cost"
                )
        }

        fun lotterySpinResTimesFull(isFee: Boolean) {
            LogReport.getInstance()
                .sendAction("lucky_spin_res", "type", "times_full", "fee", if (isFee) "cost" else "free")
        }

        fun lotterySpinResRewardErr() {
            LogReport.getInstance()
                .sendAction("lucky_spin_res", "type", "reward_error")
        }
    }
}
