/*
 * Holds process-wide invite state in a lazily created singleton: the invite and invite-code task
 * items, the share action parsed from the task item, and the latest invite count and cash. Invite
 * info flows from checkInviteNum or refreshInviteInfo to a server request, then handleInviteInfo
 * compares the result with the count and cash last saved per uid in AppLocalSaveUtil and notifies
 * registered listeners through onGet and, when it grew, onUpdate. The saved baseline changes only
 * through showInviteInfoSuccess; after an onUpdate the caller must call it, or the same growth is
 * reported again on the next refresh.
 */
package com.obsanor.invite.logic

import androidx.annotation.WorkerThread

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.invite.network.InviteInfoRequest
import com.obsanor.invite.network.InviteInfoResponse
import com.obsanor.task.common.OnInviteUpdateListener
import com.obsanor.task.common.model.ActionInfo
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.ShareInfo
import com.obsanor.task.common.model.TaskItem

import kotlin.math.abs

class InviteFriendsLogic {

    companion object {
        val TAG = LogUtil.Tag(InviteFriendsLogic::class.java.simpleName)
        @JvmStatic
        fun getInstance(): InviteFriendsLogic {
            return Holder.instance
        }
    }

    /**
     * The instance is created on the first getInstance call, and JVM class initialization
     * guarantees it is created once.
     */
    private object Holder {
        val instance = InviteFriendsLogic()
    }

    /**
     * Kept in registration order without duplicates; a null listener is never added.
     */
    private var mInviteUpdateListener = ArrayList<OnInviteUpdateListener?>()
    fun addListener(listener : OnInviteUpdateListener?){
        if(listener != null && !mInviteUpdateListener.contains(listener)){
            mInviteUpdateListener.add(listener)
        }

    }

    fun removeListener(listener : OnInviteUpdateListener?){
        mInviteUpdateListener.remove(listener)
    }

    private var mCurInviteInfo: InviteInfo? = null

    val curInviteInfo: InviteInfo?
         get() = mCurInviteInfo

    /**
     * onGet fires for every finished request, success or failure, with null meaning no usable
     * data, and it replaces curInviteInfo each time.
     */
    private fun onInviteInfoGet(info: InviteInfo?) {
        mCurInviteInfo = info
        mInviteUpdateListener.forEach {
           it?.onGet(info)
        }
    }

    private fun onInviteInfoUpdate(info: InviteInfo?) {
        mInviteUpdateListener.forEach {
            it?.onUpdate(info)
        }
    }

    /**
     * Stops overlapping requests; both response callbacks reset it, so further calls are ignored
     * until the current request answers.
     */
    private var isInviteInfoRequesting = false
    fun refreshInviteInfo(uid: String?) {
        if(uid ==null || uid.isEmpty()){
            return
        }

        // Without a valid logged-in user no request is sent and listeners are not notified at all.
        if (!ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
            return
        }
        if (isInviteInfoRequesting) {
            return
        }
        isInviteInfoRequesting = true
        InviteInfoRequest.newRequest(object : BaseRequestWrapper.ResponseListener<InviteInfoResponse> {
            override fun onResponseSuccess(response: InviteInfoResponse?, tag: Any?, isFromCache: Boolean) {
                isInviteInfoRequesting = false
                // Both invite_num and invite_gain_cash must be present; otherwise listeners get
                // onGet(null).
                if (response != null && response.isSuc() && response.data != null && response.data?.invite_num != null && response.data?.invite_gain_cash != null) {
                    LogUtil.Print.i(TAG, "InviteInfoRequest onResponseSuccess")
                    handleInviteInfo(uid, response)
                } else {
                    LogUtil.Print.e(TAG, "InviteInfoRequest null")
                    onInviteInfoGet(null)
                }
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isInviteInfoRequesting = false
                onInviteInfoGet(null)
                LogUtil.Print.e(TAG, "InviteInfoRequest onResponseFailure :${error?.message}")
            }
        }).sendRequest()
    }

    private fun handleInviteInfo(uid: String?, response: InviteInfoResponse?) {
        val num = response?.data?.invite_num
        val cashS = response?.data?.invite_gain_cash
        // The cash arrives as a string; a value that does not parse as a float, e.g. "abc", ends
        // in onGet(null).
        val cash = cashS?.toFloatOrNull()
        if (num == null || cash == null) {
            onInviteInfoGet(null)
            return
        }
        // Holds the last saved values, or InviteInfo defaults when nothing is saved for this uid.
        val oldInfo = getInviteNum(uid)
        val curInfo = InviteInfo()
        curInfo.uid = uid
        curInfo.num = num
        curInfo.cash = cash
        LogUtil.Print.i(TAG, "handleInviteInfo uid:${uid}, ${oldInfo.num} to $num");
        // Listeners get the new values before the comparison, so onGet fires even when nothing
        // changed.
        onInviteInfoGet(curInfo)
        // Cash is compared within 0.00001 to absorb float rounding from the string round trip
        // through local storage.
        if (oldInfo.num == num && abs(oldInfo.cash - cash) <= 0.00001f) {
            // 不需要刷新
            LogUtil.Print.i(TAG, "handleInviteInfo not need update");
            return
        }
        curInfo.diffNum = curInfo.num - oldInfo.num
        curInfo.diffCash = curInfo.cash - oldInfo.cash
        // onUpdate is sent only for growth from a valid saved record: saved count not negative,
        // saved cash positive, new values positive, count not falling and cash rising. Example:
        // saved "3_1.5" and server 4 and "2.0" give diffNum 1 and diffCash 0.5, then onUpdate;
        // these values are not saved here.
        if (oldInfo.num >= 0 && oldInfo.cash >= 0.00001f && curInfo.num > 0
                && curInfo.cash > 0.00001f && curInfo.diffNum >= 0 && curInfo.diffCash > 0.00001f) {
            onInviteInfoUpdate(curInfo)
        } else {
            // Any other change, such as no earlier record or a falling count, is saved right away
            // so it becomes the new baseline without an onUpdate.
            if (oldInfo.num != curInfo.num || abs(oldInfo.cash - curInfo.cash) > 0.00001f) {
                InviteFriendsLogic.getInstance().showInviteInfoSuccess(curInfo);
            }
        }
    }

    /**
     * Parses the saved "count_cash" string, e.g. "3_1.5" gives num 3 and cash 1.5. Unparsable cash
     * becomes -1; an unparsable count throws inside the try, leaving uid set and num and cash at
     * their defaults. A missing string, or one that does not split into exactly two parts, returns
     * a fresh InviteInfo.
     */
    private fun getInviteNum(uid: String?): InviteInfo {
        val str = AppLocalSaveUtil.getInviteFriendsInfo(uid)
        val info = InviteInfo()
        if (str != null && str.isNotEmpty()) {
            val array = str.split("_")
            if (array != null && array.isNotEmpty() && array.size == 2) {
                try {
                    info.uid = uid
                    info.num = array.get(0).toInt()
                    val cash = array.get(1).toFloatOrNull()
                    if (cash ==null) {
                        info.cash = -1.toFloat()
                    } else {
                        info.cash = cash
                    }
                } catch (e: Exception) {

                }
            }
        }
        return info
    }

    fun checkInviteNum(uid: String?, num: Int?) {
        if(uid == null || uid.isEmpty()  || num == null){
            return
        }
        // 检查数字
        val info = getInviteNum(uid)
        LogUtil.Print.i(TAG, "localInviteInfo uid:$uid, invite:${info.num}, cur:$num")
        // Skips the request only when a valid saved record exists and its count equals num; a
        // change in cash alone is not detected here.
        if (info.num >= 0 && info.cash >= 0.00001f && info.num == num) {
            // 本地和服务器的好友邀请人数一致，则不刷新
            return;
        }
        // 刷新邀请人数
        refreshInviteInfo(uid);
    }

    fun showInviteInfoSuccess(info: InviteInfo?) {
        if (info == null) {
            return
        }
        // Uses the "count_cash" format that getInviteNum splits on "_"; num 4 and cash 2.0 give
        // "4_2.0".
        val str = info.num.toString() + "_" + info.cash
        AppLocalSaveUtil.setInviteFriendsInfo(info.uid, str)
        LogUtil.Print.i(TAG, "save InviteInfo uid:${info.uid}, $str")

    }

    /**
     * Volatile so a value set on a worker thread is visible to readers on other threads.
     */
    @Volatile
    private var mTaskItem: TaskItem? = null

    @Volatile
    private var mAction: ActionInfo? = null

    fun getInviteFriendName(): String? {
        return mTaskItem?.name
    }

    @WorkerThread
    fun setTaskItem(taskItem: TaskItem?) {
        this.mTaskItem = taskItem
        try {
            // mAction is replaced only when the new item has a non-empty action; a null item, an
            // empty action or a parse exception (logged) leaves the earlier parsed action in
            // place.
            if(mTaskItem != null && mTaskItem?.action != null && mTaskItem?.action?.isNotEmpty() == true ){
                LogUtil.Print.i(TAG, "set task item.")
                mAction = GsonUtils.parseJsonObject(mTaskItem?.action, ActionInfo::class.java)
            }
        }catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    fun getTaskItem(): TaskItem? {
        return mTaskItem
    }

    /**
     * Only the first share_list entry is used; null when no action is parsed or the list is empty.
     */
    fun getInviteFriendInfo(): ShareInfo? {
        val action = mAction
        if (action != null && action.share_list != null && action.share_list!!.isNotEmpty()) {
            return action.share_list!!.get(0)
        }
        return null
    }

    @Volatile
    private var mInviteCodeTaskItem: TaskItem? = null

    @WorkerThread
    fun setInviteCodeTaskItem(taskItem: TaskItem?) {
        this.mInviteCodeTaskItem = taskItem
    }

    fun getInviteCodeTaskItem(): TaskItem? {
        return mInviteCodeTaskItem
    }

    fun clear() {
        mTaskItem = null
        mAction = null
        mCurInviteInfo = null
    }
}
