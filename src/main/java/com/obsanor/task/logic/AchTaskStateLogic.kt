/*
 * Maps a task item's counters to a state code: finished, claimable, to do, or 0 for an unknown
 * reward type. Staged items use the ach_stage index and schedule, and the others branch on
 * rewardDistType. getTaskItemClaimTarget repeats the claim checks and returns the numbers behind
 * them.
 */
package com.obsanor.task.logic

import com.obsanor.task.common.model.TaskItem

class AchTaskStateLogic {

    companion object {
        const val REWARD_TYPE_0 = 0
        const val REWARD_TYPE_1 = 1
        const val STATE_FINISH = 1
        const val STATE_CLAIM = 2
        const val STATE_GO = 3

        /**
         * Nulls fall back to 0 or false, and a non-numeric target counts as 0; a null info
         * therefore reaches the final else and returns 0.
         */
        fun getTaskItemState(info: TaskItem?): Int {
            val rece_count = info?.rece_count ?:0
            val target = info?.target?.toIntOrNull() ?:0
            val act_count = info?.act_count ?:0
            val have_rece_stage = info?.ach_stage?.index ?:0
            val schedule = info?.ach_stage?.schedule ?:0
            val receive = info?.isReceive ?:false
            if(info?.ach_stage == null) {
                // Type 0 pays once: reaching target stays claimable until isReceive is set, e.g.
                // act 5, target 5, not received gives STATE_CLAIM.
                if (info?.rewardDistType == REWARD_TYPE_0) {
                    if (act_count >= target && receive) {  // 领取完了
                        return STATE_FINISH
                    } else if (act_count >= target && !receive) {  // 待领取
                        return STATE_CLAIM
                    } else {  // 去完成
                        return STATE_GO
                    }
                } else if (info?.rewardDistType == REWARD_TYPE_1) {
                    // Type 1 pays per action: each act above rece_count is claimable, e.g. act 3,
                    // rece 1 gives STATE_CLAIM, while act 0 stays STATE_GO.
                    if (act_count > 0 && act_count == rece_count) { // 领取完了
                        return STATE_FINISH
                    } else if (act_count > rece_count) {  // 待领取
                        return STATE_CLAIM
                    } else {  // 去完成
                        return STATE_GO
                    }
                } else {
                    return 0
                }
            } else {
                // Finished once rece_count reaches the stage index, e.g. rece 2 with index 2;
                // otherwise claimable when act_count reaches schedule.
                if (rece_count > 0 && rece_count >= have_rece_stage) {  // 领取完了
                    return STATE_FINISH
                } else {
                    if (act_count >= schedule) {  // 待领取
                        return STATE_CLAIM
                    } else {  // 去完成
                        return STATE_GO
                    }
                }
            }
        }

        fun getTaskItemFinishState(info: TaskItem): Boolean {
            return getTaskItemState(info) == STATE_FINISH
        }

        fun getTaskItemClaimState(info: TaskItem): Boolean {
            return getTaskItemState(info) == STATE_CLAIM
        }

        /**
         * Gives (act_count, threshold) for a claimable item, where the threshold is target,
         * rece_count or schedule by branch; otherwise (-1, -1). The staged branch checks only the
         * schedule, not the finished condition.
         */
        fun getTaskItemClaimTarget(info: TaskItem): Pair<Int, Int> {
            val rece_count = info?.rece_count ?:0
            val target = info?.target?.toIntOrNull() ?:0
            val act_count = info?.act_count ?:0
            val receive = info?.isReceive?:false
            if (info?.ach_stage == null) {
                if (info?.rewardDistType == REWARD_TYPE_0) {
                    if (act_count >= target && !receive) {
                        return Pair(act_count, target)
                    }
                } else if (info?.rewardDistType == REWARD_TYPE_1) {
                    if (act_count > rece_count) {
                        return Pair(act_count, rece_count)
                    }
                }
            } else {
                val schedule = info.ach_stage?.schedule ?: 0
                if (act_count >= schedule) {
                    return Pair(act_count, schedule)
                }
            }
            return Pair(-1, -1)
        }
    }
}
