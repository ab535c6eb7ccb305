/*
 * Loads invite ranking lists per type and passes them to a single listener, caching each
 * successful list in memory by type. loadRankList serves the cached list or fetches one with
 * UserGrowUpRequest; a fetched list is the top entries followed by the current user marked isUser,
 * and onResult splits that user back out before calling onGet. Results that arrive while no
 * listener is set are dropped, and clear removes both the listener and the cache.
 */
package com.obsanor.invite.logic

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.invite.model.InviteRankingItem
import com.obsanor.invite.network.UserGrowUpRequest
import com.obsanor.invite.network.UserGrowUpResponse

class InviteRankLogic {

    companion object {
        val TAG = LogUtil.Tag(InviteRankLogic::class.java.simpleName)

        @JvmStatic
        fun getInstance(): InviteRankLogic {
            return Holder.instance
        }
    }

    private object Holder {
        val instance = InviteRankLogic()
    }

    /**
     * Only one listener at a time; setListener replaces the previous one.
     */
    private var mGetListListener: OnGetListListener? = null
    private var mInviteRankMap = mutableMapOf<String, ArrayList<InviteRankingItem>>()

    fun clear() {
        mGetListListener = null
        clearData()
    }

    fun clearData() {
        mInviteRankMap.clear()
    }

    fun setListener(listListener: OnGetListListener?) {
        mGetListListener = listListener
    }

    fun loadRankList(type: String) {
        val rankList = mInviteRankMap.get(type)
        // An empty cached list counts as missing, so a type whose fetch returned no entries is
        // fetched again on the next load.
        if (rankList == null || rankList.isEmpty()) {
            refreshRankList(type)
        } else {
            onResult(rankList)
        }
    }

    private fun refreshRankList(type: String) {
        // Without a valid user no request is made and the listener is not called.
        if (!ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
            return
        }
        UserGrowUpRequest.newRequest(type, "invite", object : BaseRequestWrapper.ResponseListener<UserGrowUpResponse> {
            override fun onResponseSuccess(response: UserGrowUpResponse?, tag: Any?, isFromCache: Boolean) {
                if (response != null && response.isSuc() && response.data != null) {
                    LogUtil.Print.i(TAG, "UserGrowUpRequest onResponseSuccess")
                    val rankList = ArrayList<InviteRankingItem>()
                    val curUser = response.data!!.current_user
                    // Marks the current user so onResult can tell it apart from the top entries,
                    // for fresh and cached lists alike.
                    curUser?.isUser = true
                    if (response.data!!.top != null) {
                        rankList.addAll(response.data!!.top!!)
                    }
                    if (curUser != null) rankList.add(curUser)
                    // The cache keeps the combined list with the user last, so cached and fresh
                    // loads go through the same split in onResult.
                    mInviteRankMap.put(type, rankList)
                    onResult(rankList)
                } else {
                    // Unsuccessful responses are not cached; the listener gets an empty list and a
                    // null user.
                    onResult(null)
                    LogUtil.Print.e(TAG, "UserGrowUpRequest null")
                }
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                LogUtil.Print.e(TAG, "UserGrowUpRequest onResponseFailure :${error?.message}")
                onResult(null)
            }
        }).sendRequest()
    }

    /**
     * Works on a copy, so removing the user never changes the cached list. Only the last item is
     * checked: top [A, B] plus user U yields [A, B] and U; if the last item is not marked isUser,
     * all items stay in the list and userInfo is null.
     */
    private fun onResult(list: ArrayList<InviteRankingItem>?) {
        val resultList = ArrayList<InviteRankingItem>()
        if (list != null) {
            resultList.addAll(list)
        }
        var userInfo: InviteRankingItem? = null
        if (resultList.isNotEmpty()) {
            val temp = resultList[resultList.lastIndex]
            if (temp.isUser) {
                userInfo = temp
                resultList.removeAt(resultList.lastIndex)
            }

        }
        mGetListListener?.onGet(resultList, userInfo)
    }

    interface OnGetListListener {
        fun onGet(resultList: List<InviteRankingItem>?, userInfo: InviteRankingItem?)
    }
}
