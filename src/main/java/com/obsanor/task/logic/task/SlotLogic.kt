/*
 * Keeps the slot task items, with type 1 and type 3 in separate fields, and parses an item's JSON
 * action into an ActionInfo whose banner callers read. setTaskItem must run before parseAction,
 * which tries the type 1 item first and falls back to the type 3 item; clear resets all three
 * fields, and openAct hands the top activity to the slot manager.
 */
package com.obsanor.task.logic.task

import android.app.Activity

import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.task.common.appjoint.ISPSlotMgr
import com.obsanor.task.common.model.ActionInfo
import com.obsanor.task.common.model.TaskItem

class SlotLogic {

    companion object {
        val TAG = LogUtil.Tag("SlotLogic")

        @JvmStatic
        fun getInstance(): SlotLogic {
            return Holder.instance
        }

        fun openAct() {
            val mainMgr = ISPService.getService(ISPMainMgr::class.java)
            val activity = mainMgr?.getTopActiveActivity() ?: return
            ISPService.getService(ISPSlotMgr::class.java).openSlotAct(activity)
        }

        class Holder {
            companion object {
                val instance = SlotLogic()
            }
        }
    }

    @Volatile
    var mTaskItem: TaskItem? = null
        private set

    @Volatile
    var mAchTaskItem: TaskItem? = null
        private set

    @Volatile
    private var mAction: ActionInfo? = null

    fun clear() {
        mTaskItem = null
        mAchTaskItem = null
        mAction = null
    }

    fun getBanner(): String? {
        return mAction?.banner
    }

    fun getTaskItem(): TaskItem? {
        // Prefers the type 1 item and returns the type 3 item only while no type 1 item is set.
        return if (mTaskItem == null) mAchTaskItem else mTaskItem
    }

    @WorkerThread
    fun parseAction() {
        parseAction(mTaskItem)
        // mAction is not reset before parsing, so an action left from an earlier parse also stops
        // the fallback to the type 3 item.
        if (mAction == null) {
            parseAction(mAchTaskItem)
        }
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        // Null or any other type leaves both fields unchanged, so an earlier item stays until
        // clear.
        if (taskItem != null && taskItem.type.toInt() == 1) {
            mTaskItem = taskItem
        } else if (taskItem != null && taskItem.type.toInt() == 3) {
            mAchTaskItem = taskItem
        }
    }

    @WorkerThread
    private fun parseAction(taskItem: TaskItem?) {
        if (taskItem == null) {
            return
        }

        try {
            // A null or empty action string leaves mAction unchanged, and a thrown parse error is
            // printed without assigning it.
            val actionStr = taskItem.action ?: return
            if (actionStr.isNotEmpty()) {
                LogUtil.Print.i(TAG, "set task item.")
                mAction = GsonUtils.parseJsonObject(taskItem.action, ActionInfo::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
