/*
 * Decides whether a task item counts as finished.
 */
package com.obsanor.task.logic

import com.obsanor.task.common.model.TaskItem

class TaskUtilLogic {
    companion object {

        fun checkTaskItemFinish(info: TaskItem) : Boolean {
            // Lucky and scratch cards never finish; lottery spin finishes when act count reaches
            // target, and the others when receive count reaches it or isReceive is set. A target
            // that is not an integer string throws NumberFormatException here.
            when (info.act) {
                "gc_lucky_card" -> {
                    return false
                }
                "gc_scratch_card" -> {
                    return false
                }
                "gc_lottery_spin" -> {
                    return info.act_count >= info.target.toInt()
                }
            }
            return info.rece_count >= info.target.toInt() || info.isReceive
        }
    }
}
