/*
 * Singleton that keeps the lucky card task as a type 1 item and a type 3 item, set from a worker
 * thread. parseAction decodes the action JSON of the type 1 item and tries the type 3 item only
 * when no action is held. getTaskItem prefers the type 1 item, and getBanner reads the decoded
 * action. Both click handlers open the lucky card screen through ISPLuckyCardMgr.
 */
package com.obsanor.task.logic.task

import android.content.Context
import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.util.GsonUtils
import com.obsanor.task.common.appjoint.ISPLuckyCardMgr
import com.obsanor.task.common.model.ActionInfo
import com.obsanor.task.common.model.TaskItem

class LuckyCardLogic {

    @Volatile
    private var mTaskItem: TaskItem? = null
    @Volatile
    private var mAchTaskItem: TaskItem? = null
    @Volatile
    private var mActionScratchInfo: ActionInfo? = null

    companion object {
        @JvmStatic
        fun getInstance(): LuckyCardLogic = Holder.instance

        class Holder {
            companion object {
                val instance = LuckyCardLogic()
            }
        }
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        // Null and other types are ignored, and nothing here resets either slot.
        if (taskItem?.type == 1) {
            this.mTaskItem = taskItem
        } else if (taskItem?.type == 3) {
            this.mAchTaskItem = taskItem
        }
    }

    @WorkerThread
    fun parseAction() {
        parseAction(mTaskItem)
        // mActionScratchInfo is never reset, so a value from an earlier call also skips the type 3
        // fallback.
        if (mActionScratchInfo == null) {
            parseAction(mAchTaskItem)
        }
    }

    private fun parseAction(taskItem: TaskItem?) {
        // Only a null action is skipped; an empty string still reaches the parser.
        taskItem?.action?.let {
            mActionScratchInfo = GsonUtils.parseJsonObject(it, ActionInfo::class.java)
        }
    }

    fun getTaskItem(): TaskItem? {
        return if (mTaskItem == null) mAchTaskItem else mTaskItem
    }

    fun getBanner(): String? {
        return mActionScratchInfo?.banner
    }

    /**
     * The task click and the banner click below both open the same lucky card screen.
     */
    fun onLuckyCardTaskClick(context: Context?) {
        val iSPLuckyCardMgr = ISPService.getService(ISPLuckyCardMgr::class.java)
        iSPLuckyCardMgr.openLuckyCard(context)
    }

    fun onLuckyCardBannerClick(context: Context?) {
        val iSPLuckyCardMgr = ISPService.getService(ISPLuckyCardMgr::class.java)
        iSPLuckyCardMgr.openLuckyCard(context)
    }
}
