/*
 * Connects the ranking view to the shared InviteRankLogic singleton. It registers itself as that
 * logic's listener when constructed, turns numeric period codes into string keys, and forwards
 * each onGet result to the view. onDestroy sets the listener to null.
 */
package com.obsanor.invite.ui.rank

import com.obsanor.base.ui.BasePresenter
import com.obsanor.invite.logic.InviteRankLogic
import com.obsanor.invite.model.InviteRankingItem

class InviteRankPresenter(view: InviteRankContract.View) : BasePresenter<InviteRankContract.View>(view),
    InviteRankContract.Presenter, InviteRankLogic.OnGetListListener {

    private var mCurRankType = "day"

    init {
        InviteRankLogic.getInstance().setListener(this)
    }

    override fun loadInviteFriendsList(type: Int) {
        // Any code outside 1 to 3 falls back to "day", so an unknown type loads the daily list.
        mCurRankType = when (type) {
            1 -> "day"
            2 -> "week"
            3 -> "month"
            else -> "day"
        }
        InviteRankLogic.getInstance().loadRankList(mCurRankType)
    }

    override fun onDestroy() {
        super.onDestroy()
        InviteRankLogic.getInstance().setListener(null)
    }

    override fun onGet(resultList: List<InviteRankingItem>?, userInfo: InviteRankingItem?) {
        mView?.setInviteFriendsList(resultList, userInfo)
    }
}
