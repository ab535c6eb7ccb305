package com.obsanor.invite.appjoint

import android.content.Context

import com.obsanor.invite.event.ChangeToInviteFrmEvent
import com.obsanor.invite.logic.InviteFriendsLogic
import com.obsanor.invite.logic.InviteRankLogic
import com.obsanor.invite.ui.code.InviteCodeActivity
import com.obsanor.task.common.OnInviteUpdateListener
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.ShareInfo
import com.obsanor.task.common.model.TaskItem

import io.github.prototypez.appjoint.core.ServiceProvider

import org.greenrobot.eventbus.EventBus

/**
 * AppJoint exposes this class to other modules as the ISPInviteMgr implementation. Every call goes
 * to the InviteFriendsLogic or InviteRankLogic singletons, so all callers share one state for the
 * whole process.
 */
@ServiceProvider
class InviteMgrService :ISPInviteMgr {
    override fun openInvitePage() {
        // The page switch happens in whichever subscriber handles ChangeToInviteFrmEvent. The
        // "invite" and "free_cash" keys must match what that subscriber compares.
        EventBus.getDefault().post(ChangeToInviteFrmEvent("invite"))
    }

    override fun openFreeCashPage() {
        EventBus.getDefault().post(ChangeToInviteFrmEvent("free_cash"))
    }

    override fun getInviteFriendName(): String? {
        return InviteFriendsLogic.getInstance().getInviteFriendName()
    }

    override fun setInviteTaskItem(taskItem: TaskItem?) {
        InviteFriendsLogic.getInstance().setTaskItem(taskItem)
    }

    override fun setInviteCodeTaskItem(taskItem: TaskItem?) {
        InviteFriendsLogic.getInstance().setInviteCodeTaskItem(taskItem)
    }

    override fun getInviteCodeTaskItem(): TaskItem? {
        return InviteFriendsLogic.getInstance().getInviteCodeTaskItem()
    }

    override fun getInviteFriendInfo(): ShareInfo? {
        return InviteFriendsLogic.getInstance().getInviteFriendInfo()
    }

    override fun getInviteTaskItem(): TaskItem? {
        return InviteFriendsLogic.getInstance().getTaskItem()
    }

    override fun clearInviteTaskItem() {
        InviteFriendsLogic.getInstance().clear()
    }

    /**
     * This also drops the rank listener, not only the cached lists.
     */
    override fun clearRankLogic() {
        InviteRankLogic.getInstance().clear()
    }


    override fun launchInviteCodeAct(context :Context?) {
        InviteCodeActivity.launch(context)
    }

    override fun addInviteUpdateListener(listener: OnInviteUpdateListener?) {
       InviteFriendsLogic.getInstance().addListener(listener)
    }

    override fun removeInviteUpdateListener(listener: OnInviteUpdateListener?) {
        InviteFriendsLogic.getInstance().removeListener(listener)
    }

    override fun checkInviteNum(uid: String?, num: Int?) {
        InviteFriendsLogic.getInstance().checkInviteNum(uid, num)
    }

    override fun showInviteInfoSuccess(info: InviteInfo?) {
        InviteFriendsLogic.getInstance().showInviteInfoSuccess(info)
    }
}
