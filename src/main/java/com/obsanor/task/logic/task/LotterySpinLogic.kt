/*
 * Singleton that holds the spin-wheel task in two slots, a type 1 item and a type 3 item, filled
 * from a worker thread. parseAction decodes the JSON action of the type 1 item and tries the type
 * 3 item only when that leaves no action. getTaskItem uses the same preference. openAct opens the
 * turntable on the top activity only while a type 1 item is held. clear empties all three fields.
 */
package com.obsanor.task.logic.task

import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.task.common.appjoint.ISPPromotionMgr
import com.obsanor.task.common.model.ActionInfo
import com.obsanor.task.common.model.TaskItem

/**
 * 转盘广告rw 任务
 *
 */
class LotterySpinLogic {

    @Volatile
    private var mTaskItem: TaskItem? = null
    @Volatile
    private var mAchTaskItem: TaskItem? = null
    @Volatile
    private var mAction: ActionInfo? = null

    companion object {
        @JvmStatic
        fun getInstance(): LotterySpinLogic = Holder.instance

        fun openAct() {
            // Only the type 1 slot counts here; a held type 3 item alone does not open the
            // turntable.
            if (getInstance().mTaskItem != null) {
                // 打开转盘
                val iSPPromotionMgr = ISPService.getService(ISPPromotionMgr::class.java)
                val iSPMainMgr = ISPService.getService(ISPMainMgr::class.java)
                iSPPromotionMgr?.openTurnTable(iSPMainMgr?.topActivity)
            }
        }

        class Holder {
            companion object {
                val instance = LotterySpinLogic()
            }
        }
    }

    fun clear() {
        mTaskItem = null
        mAchTaskItem = null
        mAction = null
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        // Null and other types are ignored, and a stored item stays until the same type replaces
        // it or clear runs.
        if (taskItem?.type == 1) {
            this.mTaskItem = taskItem
        } else if (taskItem?.type == 3) {
            this.mAchTaskItem = taskItem
        }
    }

    @WorkerThread
    fun parseAction() {
        parseAction(mTaskItem)
        // mAction is never reset here, so a value left by an earlier call also suppresses the type
        // 3 fallback.
        if (mAction == null) {
            parseAction(mAchTaskItem)
        }
    }

    @WorkerThread
    private fun parseAction(taskItem: TaskItem?) {
        try {
            // Missing or empty actions return early, and parse exceptions are only printed; both
            // keep the previous mAction.
            if (taskItem?.action.isNullOrEmpty()) {
                return
            }
            mAction = GsonUtils.parseJsonObject(taskItem?.action, ActionInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTaskItem(): TaskItem? {
        return if (mTaskItem == null) mAchTaskItem else mTaskItem
    }

    fun getBanner(): String? {
        return mAction?.banner
    }
}
