/*
 * Decides whether a configured main-screen entry (MainItem) is supported and routes clicks on it
 * to feature services. isSupportAction dispatches on item.type. Tab items need one of the four
 * known tab actions, and h5 items need a non-empty action. Task items need a matching TaskItem in
 * the supplied list, except scratch cards. For daily-play-game tasks the game app id must also
 * equal item.ext, and the matching TaskItem is stored on the item so it can later be handed to
 * handleClick. handleClick looks up services through ISPService, and several branches first need
 * the top active Activity.
 */
package com.obsanor.main.logic

import android.app.Activity
import androidx.annotation.WorkerThread
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.appjoint.ISPWebMgr
import com.obsanor.main.model.MainItem
import com.obsanor.main.ui.limited.LimitedModeActivity
import com.obsanor.task.common.appjoint.ISPGameTaskMgr
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.appjoint.ISPLuckyCardMgr
import com.obsanor.task.common.appjoint.ISPScratchMgr
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr
import com.obsanor.task.common.model.TaskItem

object MainItemConfigLogic {

    const val TYPE_TAB = "tab"
    const val TYPE_TASK = "task"
    const val TYPE_H5 = "h5"

    const val TAB_TASK = "task"
    const val TAB_INVITE = "invite"
    const val TAB_WITHDRAW = "withdraw"
    const val TAB_QUIZ_LIMITED_MODE = "quiz_limited_mode"

    const val ITEM_ENABLE = 1

    /**
     * Returns false for a null item or any type other than tab, task or h5.
     */
    @WorkerThread
    fun isSupportAction(item: MainItem?, taskList: List<*>?): Boolean {
        if (item == null) return false

        when (item.type) {
            TYPE_TASK -> {
                return isSupportTask(item, taskList)
            }
            TYPE_TAB -> {
                return isSupportTab(item)
            }
            TYPE_H5 -> {
                return !item.action.isNullOrEmpty()
            }
        }
        return false
    }

    /**
     * Only an enable value of exactly 1 counts; a null item gives null, which is not equal to 1.
     */
    fun isEnable(item: MainItem?): Boolean {
        return item?.enable == ITEM_ENABLE
    }

    /**
     * An unknown type or action falls through every branch and does nothing.
     */
    fun handleClick(type: String?, action: String?, taskItem: TaskItem?) {
        when (type) {
            TYPE_TAB -> {
                when (action) {
                    TAB_INVITE -> {
                        ISPService.getService(ISPInviteMgr::class.java)?.openInvitePage()
                    }
                    TAB_TASK -> {
                        ISPService.getService(ISPTaskMgr::class.java)?.openTaskCenterPage()
                    }
                    TAB_WITHDRAW -> {
                        // Withdraw and limited mode both need an Activity; with no top activity
                        // the click is ignored.
                        val activity = ISPService.getService(ISPMainMgr::class.java)?.getTopActiveActivity()
                        if(activity != null) {
                            ISPService.getService(ISPWithDrawMgr::class.java)?.launchWithDrawAct(activity, true)
                        }
                    }
                    TAB_QUIZ_LIMITED_MODE -> {
                        val activity = ISPService.getService(ISPMainMgr::class.java)?.getTopActiveActivity()
                        if(activity != null) {
                            LimitedModeActivity.launch(activity)
                        }
                    }
                }
            }
            TYPE_TASK -> {
                when (action) {
                    "gc_slot" -> {
                        ISPService.getService(ISPTaskMgr::class.java)?.openSlot()
                    }
                    "gc_lottery_spin" -> {
                        ISPService.getService(ISPTaskMgr::class.java)?.openSpin()
                    }
                    "gc_lucky_card" -> {
                        val activity: Activity? = ISPService.getService(ISPMainMgr::class.java).getTopActiveActivity()
                        activity?.let {
                            ISPService.getService(
                                ISPLuckyCardMgr::class.java
                            ).openLuckyCard(it)
                        }
                    }
                    "gc_scratch_card" -> {
                        ISPService.getService(ISPScratchMgr::class.java)?.openScratchList("main_entry")
                    }
                    "gc_daily_play_game" -> {
                        taskItem?.let {
                            // When no top activity exists, this returns from handleClick entirely,
                            // not just from the lambda.
                            val activity: Activity = ISPService.getService(ISPMainMgr::class.java).getTopActiveActivity() ?: return@handleClick
                            ISPService.getService(
                                ISPGameTaskMgr::class.java
                            )?.onClickPlayGame(activity, it, "main_entry")
                        }
                    }
                }
            }
            TYPE_H5 -> {
                // The activity may be null and is passed to openCommonH5 unchanged.
                val activity: Activity? = ISPService.getService(ISPMainMgr::class.java).getTopActiveActivity()
                ISPService.getService(ISPWebMgr::class.java)?.openCommonH5(activity, action)
            }
        }
    }

    private fun isSupportTask(item: MainItem?, taskList: List<*>?): Boolean {
        // Elements that are not TaskItem are ignored, and the first TaskItem whose act equals
        // item.action decides the result.
        taskList?.forEach {
            if (it is TaskItem) {
                if (it.act == item?.action) {
                    when (it.act) {
                        "gc_daily_play_game" -> {
                            return isSupportGameTask(item, it)
                        }
                    }
                    return true
                }
            }
        }
        // Scratch cards are supported even when no matching task is in the list.
        when (item?.action) {
            "gc_scratch_card" -> {
                return true
            }
        }
        return false
    }

    private fun isSupportGameTask(item: MainItem?, taskItem: TaskItem?): Boolean {
        val appId: String? = ISPService.getService(ISPGameTaskMgr::class.java)?.getGameAppId(taskItem)
        // This is a plain equality check, so two nulls also match, for example a missing service
        // together with a null ext.
        if (appId == item?.ext) {
            // Side effect: the matched task is kept on the item so the click path can pass it as
            // taskItem.
            item?.taskItem = taskItem
            return true
        }
        return false

    }

    /**
     * Accepts exactly the four tab actions that handleClick's tab branch handles.
     */
    private fun isSupportTab(item: MainItem?): Boolean {
        when (item?.action) {
            TAB_INVITE -> {
                return true
            }
            TAB_TASK -> {
                return true
            }
            TAB_WITHDRAW -> {
                return true
            }
            TAB_QUIZ_LIMITED_MODE -> {
                return true
            }
        }
        return false
    }
}
