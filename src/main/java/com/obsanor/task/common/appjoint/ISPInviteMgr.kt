/*
 * Declares an invite contract: launching code entry, showing invite results, checking invite
 * counts, exposing share info and names, managing update listeners, and holding two TaskItem
 * slots.
 */
package com.obsanor.task.common.appjoint

import android.content.Context

import androidx.annotation.WorkerThread

import com.obsanor.task.common.OnInviteUpdateListener
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.ShareInfo
import com.obsanor.task.common.model.TaskItem

interface ISPInviteMgr {
    fun launchInviteCodeAct(context: Context?)
    fun showInviteInfoSuccess(info : InviteInfo?)

    fun checkInviteNum(uid: String?, num: Int?)

    val inviteFriendInfo: ShareInfo?
    val inviteFriendName: String?

    fun openInvitePage()
    fun openFreeCashPage()

    fun addInviteUpdateListener(listener: OnInviteUpdateListener?)
    fun removeInviteUpdateListener(listener: OnInviteUpdateListener?)

    fun clearRankLogic()

    fun clearInviteTaskItem()

    /**
     * The setter annotation marks assignments for a background thread, so Android lint can flag
     * setting these items from the main thread.
     */
    @set:WorkerThread
    var inviteCodeTaskItem: TaskItem?
    @set:WorkerThread
    var inviteTaskItem: TaskItem?
}
