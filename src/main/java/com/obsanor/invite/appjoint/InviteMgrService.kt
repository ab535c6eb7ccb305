/*
 * Exposes the invite feature to other modules as the ISPInviteMgr service registered with
 * @ServiceProvider, and keeps no state of its own. Page-switch requests are posted as
 * ChangeToInviteFrmEvent on the default EventBus, so whichever subscriber receives them does the
 * navigation. Every other member delegates straight to the InviteFriendsLogic or InviteRankLogic
 * singletons, so values read here are whatever those singletons hold at that moment.
 */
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

@ServiceProvider
class InviteMgrService :ISPInviteMgr {
    override fun openInvitePage() {
        // Only the page key differs from openFreeCashPage; the subscriber decides what each key
        // opens.
        EventBus.getDefault().post(ChangeToInviteFrmEvent("invite"))
    }

    override fun openFreeCashPage() {
        EventBus.getDefault().post(ChangeToInviteFrmEvent("free_cash"))
    }

    override val inviteFriendName: String?
        get() = InviteFriendsLogic.getInstance().getInviteFriendName()

    /**
     * Setting this also parses the item's action JSON inside InviteFriendsLogic, which is what
     * later backs inviteFriendInfo.
     */
    override var inviteTaskItem: TaskItem?
        get() = InviteFriendsLogic.getInstance().getTaskItem()
        set(taskItem) = InviteFriendsLogic.getInstance().setTaskItem(taskItem)

    override var inviteCodeTaskItem: TaskItem?
        get() = InviteFriendsLogic.getInstance().getInviteCodeTaskItem()
        set(taskItem) = InviteFriendsLogic.getInstance().setInviteCodeTaskItem(taskItem)

    override val inviteFriendInfo: ShareInfo?
        get() = InviteFriendsLogic.getInstance().getInviteFriendInfo()

    /**
     * Drops the task item, its parsed action and the cached invite info; registered listeners and
     * the invite-code task item are kept.
     */
    override fun clearInviteTaskItem() {
        InviteFriendsLogic.getInstance().clear()
    }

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

    /**
     * Can start a network refresh of the invite numbers when the locally saved count for uid
     * differs from num.
     */
    override fun checkInviteNum(uid: String?, num: Int?) {
        InviteFriendsLogic.getInstance().checkInviteNum(uid, num)
    }

    override fun showInviteInfoSuccess(info: InviteInfo?) {
        InviteFriendsLogic.getInstance().showInviteInfoSuccess(info)
    }
}
