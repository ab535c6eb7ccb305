/*
 * Pairs the ranking screen's view, which receives a list plus a single userInfo entry, with a
 * presenter that loads a list by numeric period.
 */
package com.obsanor.invite.ui.rank

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.invite.model.InviteRankingItem

class InviteRankContract {

    interface View : IBaseView<Presenter> {

        fun setInviteFriendsList(list: List<InviteRankingItem>?, userInfo: InviteRankingItem?)
    }

    interface Presenter : IBasePresenter<View> {

        fun loadInviteFriendsList(type: Int)
    }
}
