/*
 * Loads the two parts of the invite record for its view. When constructed, it registers a listener
 * with InviteFriendsLogic, and that listener's onGet pushes the invite summary to the view.
 * loadData asks InviteFriendsLogic to refresh that summary and sends an InviteHistoryRequest for
 * the list. onDestroy removes the listener and clears the context and the view, so later callbacks
 * have nothing to update.
 */
package com.obsanor.invite.ui.history

import android.content.Context
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.LogUtil
import com.obsanor.invite.logic.InviteFriendsLogic
import com.obsanor.invite.network.InviteHistoryRequest
import com.obsanor.invite.network.InviteHistoryResponse
import com.obsanor.task.common.OnInviteUpdateListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.InviteInfo

class InviteHistoryPresenter(context: Context?, view: InviteHistoryContract.View) : BasePresenter<InviteHistoryContract.View>(view), InviteHistoryContract.Presenter {

    companion object {
        val TAG = LogUtil.Tag("InviteHistory")
    }

    var mContext: Context? = context

    /**
     * Only onGet forwards data to the view. onUpdate does nothing here.
     */
    private val mInviteUpdateListener = object : OnInviteUpdateListener {
        override fun onUpdate(info: InviteInfo?) {

        }

        override fun onGet(info: InviteInfo?) {
            mView?.setInviteInfo(info)
        }

    }

    init {
        // The listener is registered at construction, before loadData starts a refresh, so the
        // refreshed summary can reach the view.
        InviteFriendsLogic.getInstance().addListener(mInviteUpdateListener)
    }

    override fun loadData() {
        // The uid is null when ISPTaskMgr has no user task info.
        InviteFriendsLogic.getInstance().refreshInviteInfo(ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo()?.uid)
        InviteHistoryRequest.newRequest(object : BaseRequestWrapper.ResponseListener<InviteHistoryResponse> {
            override fun onResponseSuccess(response: InviteHistoryResponse?, tag: Any?, isCache: Boolean) {
                // Only a successful response with a non-empty list is shown. Every other case
                // sends a null list to the view.
                if (response != null && response.isSuc() && response.data?.list?.isNotEmpty() == true) {
                    // Numbering starts at 1, and null entries still use up a number. For [a, null,
                    // b], a gets 1 and b gets 3, and then the null entry is filtered out.
                    var index = 0
                    response.data?.list!!.forEach {
                        index += 1
                        it?.index = index
                    }
                    mView?.setInviteList(response.data?.list?.filterNotNull()?.toMutableList())
                } else {
                    LogUtil.Print.e(TAG, "onResponseSuccess error")
                    mView?.setInviteList(null)
                }
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                LogUtil.Print.e(TAG, "onResponseFailure: ${error?.message}")
                mView?.setInviteList(null)
            }

        }).sendRequest()
    }

    override fun onDestroy() {
        InviteFriendsLogic.getInstance().removeListener(mInviteUpdateListener)
        mContext = null
        // All view calls use mView?., so responses that arrive after this line are dropped.
        mView = null
        super.onDestroy()
    }
}
