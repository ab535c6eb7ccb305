/*
 * Pairs the invite-friends View and Presenter. Through the View's setters, each accepting null, a
 * presenter can push rules, reward text, invite code, task info and invite info, and show or hide
 * a tap-to-refresh layout. Presenter adds nothing to IBaseMainPresenter bound to this View.
 */
package com.obsanor.invite.ui.frm.invite

import com.obsanor.base.ui.IBaseMainPresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.invite.model.InviteSimpleRulesConfig
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.UserTaskInfo

class InviteFriendsContract{
    interface View : IBaseView<Presenter> {
        fun setInviteSimpleRules(inviteSimpleRulesConfig: InviteSimpleRulesConfig?)

        fun setInviteRewardValue(reward: String?)

        fun setInviteCode(inviteCode: String?)

        fun setUserTaskInfo(userTaskInfo: UserTaskInfo?)

        fun setInviteInfo(inviteInfo: InviteInfo?)

        fun showTapRefreshLl()

        fun hideTapRefreshLl()

        fun onInviteInfoUpdate(invite: InviteInfo?)
    }

    interface Presenter : IBaseMainPresenter<View> {

    }

}
