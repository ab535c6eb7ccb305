/*
 * Defines the presenter–view pair for the invite record screen: the presenter loads the data and
 * pushes the summary and the list back through the view.
 */
package com.obsanor.invite.ui.history

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.invite.model.InviteHistoryItem
import com.obsanor.task.common.model.InviteInfo

class InviteHistoryContract {
    interface Presenter : IBasePresenter<View> {
        fun loadData()
    }
    interface View : IBaseView<Presenter> {
        /**
         * Receives null when no invite summary is available. The activity then shows zeros.
         */
        fun setInviteInfo(inviteInfo: InviteInfo?)
        /**
         * Receives null when the history request fails or returns no items.
         */
        fun setInviteList(list: MutableList<InviteHistoryItem>?)
    }
}
