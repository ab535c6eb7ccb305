/*
 * Reports slot machine plays and their outcomes to LogReport. Every outcome (a reward, an ad not
 * loaded, a full play count, a network error or a missing reward) goes under the one action
 * earn_play_slot_res and is told apart by its type value. Calls that take isFee map true to
 * SLOT_TYPE_COST and false to SLOT_TYPE_FREE.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class SlotReport {
    companion object {
        const val SLOT_TYPE_FREE = "free"
        const val SLOT_TYPE_COST = "cost"
        /**
         * 玩老虎机
         */
        fun gcDailyPlaySlot(isFee: Boolean) {
            // Here the fee label goes under the key type, while the earn_play_slot_res events put
            // it under the key fee.
            LogReport.getInstance().sendAction("earn_play_slot", "type", if (isFee) SlotReport.SLOT_TYPE_COST else SlotReport.SLOT_TYPE_FREE)
        }

        /**
         * 每日玩老虎机 做任务 广告 领取
         */
        fun slotRes(count: Int?, reward: String?, msg: String?, status: String, isFee: Boolean) {
            // type is fixed at "slot" for a reward result, and count and reward pass through as
            // given.
            LogReport.getInstance().sendAction("earn_play_slot_res", "type", "slot", "count", count, "reward", reward, "status", status, "msg", msg, "fee", if (isFee) SlotReport.SLOT_TYPE_COST else SlotReport.SLOT_TYPE_FREE)
        }

        /**
         * 每日玩老虎机 做任务 广告拉取失败
         */
        fun slotResNeedAd(count: Int, isComplete: Boolean, isReady: Boolean, isFee: Boolean) {
            LogReport.getInstance().sendAction("earn_play_slot_res", "type", "need_ad", "count", count, "is_complete", if (isComplete) 1 else 2, "is_ready", if (isReady) 1 else 2, "fee", if (isFee) SlotReport.SLOT_TYPE_COST else SlotReport.SLOT_TYPE_FREE)
        }

        /**
         * 每日玩老虎机 做任务 广告通知 次数已满
         * @param isFee-是否付费次数
         */
        fun slotResTimesFull(isFee: Boolean) {
            LogReport.getInstance().sendAction("earn_play_slot_res", "type", "times_full", "fee", if (isFee) SlotReport.SLOT_TYPE_COST else SlotReport.SLOT_TYPE_FREE)
        }

        /**
         * 每日玩老虎机 做任务 广告通知 网络错误
         */
        fun slotResNetworkErr(isFee: Boolean) {
            LogReport.getInstance().sendAction("earn_play_slot_res", "type", "network_error", "fee", if (isFee) SlotReport.SLOT_TYPE_COST else SlotReport.SLOT_TYPE_FREE)
        }

        /**
         * 每日玩老虎机 做任务 广告通知 缺奖励
         */
        fun slotResRewardErr() {
            // Unlike the other outcomes, this one sends no fee value.
            LogReport.getInstance().sendAction("earn_play_slot_res", "type", "reward_error")
        }
    }
}
