/*
 * Presenter for the invite-friends screen. Its init block registers an invite listener and a
 * task-manager listener, and loadData waits one second before loading the simple rules config and
 * asking the task manager to reload user task info. When user task info arrives, rank data is
 * cleared and invite info is loaded or checked. The view then gets the invite code and task info,
 * and loading is hidden. onDestroy removes both listeners and clears the activity and view
 * references.
 */
package com.obsanor.invite.ui.frm.invite

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseMainPresenter
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.config.InviteConfigLogic
import com.obsanor.invite.R
import com.obsanor.invite.logic.InviteFriendsLogic
import com.obsanor.invite.logic.InviteRankLogic
import com.obsanor.invite.model.InviteSimpleRulesConfig
import com.obsanor.task.common.OnInviteUpdateListener
import com.obsanor.task.common.TaskMgrListener
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.InviteInfo
import com.obsanor.task.common.model.UserTaskInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@BindEventBus
class InviteFriendsPresenter(activity: Activity?, frm: InviteFriendsContract.View)
    : BaseMainPresenter<InviteFriendsContract.View>(activity, frm)
    , InviteFriendsContract.Presenter {

    /**
     * Passes invite info from InviteFriendsLogic straight to the view. Once onDestroy clears
     * mView, the calls are skipped.
     */
    private val mInviteUpdateListener = object : OnInviteUpdateListener {

        override fun onGet(info: InviteInfo?) {
            mView?.setInviteInfo(info)
        }

        override fun onUpdate(info: InviteInfo?) {
            mView?.onInviteInfoUpdate(info)
        }

    }

    private val mTaskListListener = object : TaskMgrListener() {

        override fun onGetUserTaskInfo(userTaskInfo: UserTaskInfo?) {
            super.onGetUserTaskInfo(userTaskInfo)
            // Rank data is cleared each time user task info arrives, then invite info is reloaded
            // for the current user.
            InviteRankLogic.getInstance().clearData()
            loadInviteInfo()
            mView?.setInviteCode(userTaskInfo?.code)
            mView?.setUserTaskInfo(userTaskInfo)
            hideLoading()
        }

        override fun onTaskList(isLimitedTime: Boolean, taskList: ArrayList<Any>?) {
            // A null or empty task list shows the tap-to-refresh layer, and any non-empty list
            // hides it.
            if (taskList.isNullOrEmpty()) {
                showRefreshLayout()
            } else {
                hideRefreshLayout()
            }
            InviteRankLogic.getInstance().clearData()
            loadInviteInfo()
        }

        override fun clearData() {
            showRefreshLayout()
            InviteRankLogic.getInstance().clearData()
        }

    }

    /**
     * These listeners stay registered until onDestroy removes them.
     */
    init {
        InviteFriendsLogic.getInstance().addListener(mInviteUpdateListener)
        ISPService.getService(ISPTaskMgr::class.java).addTaskMgrListener(mTaskListListener)
    }

    /**
     * 加载邀请简单规则配置
     */
    private fun loadInviteConfig() {
        GlobalScope.launch {
            var rulesConfig: InviteSimpleRulesConfig? = null
            // The remote rules text is preferred, and the bundled string resource is the fallback
            // when it is null or empty. If both are empty, rulesConfig stays null:
            // setInviteSimpleRules is skipped, but setInviteRewardValue still receives null.
            var ruleJson: String? = InviteConfigLogic.simpleRules
            if (ruleJson.isNullOrEmpty())
                ruleJson = mActivity?.getString(R.string.simple_rules)
            if (!ruleJson.isNullOrEmpty())
                rulesConfig = ruleJson?.let { GsonUtils.parseJsonObject(it, InviteSimpleRulesConfig::class.java) }
            // View updates are switched to the main thread.
            withContext(Dispatchers.Main) {
                rulesConfig?.let { mView?.setInviteSimpleRules(it) }
                mView?.setInviteRewardValue(rulesConfig?.invite_top_img)
            }
        }
    }

    /**
     * 加载邀请数据
     */
    private fun loadInviteInfo() {
        val instance = InviteFriendsLogic.getInstance()
        val taskMgr = ISPService.getService(ISPTaskMgr::class.java);
        // With no cached invite info, a full refresh is requested by uid. Otherwise the stored
        // invite_num is compared and the cached info is shown at once.
        if (instance.curInviteInfo == null) {
            instance.refreshInviteInfo(taskMgr.getUserTaskInfo()?.uid)
        } else {
            // 检查下邀请数量是否已经改变
            instance.checkInviteNum(taskMgr.getUserTaskInfo()?.uid, taskMgr.getUserTaskInfo()?.invite_num)
            mView?.setInviteInfo(instance.curInviteInfo)
        }
    }

    /**
     * 重新加载用户数据
     */
    private fun reloadUserInfo() {
        // The result returns through mTaskListListener.onGetUserTaskInfo, which also hides the
        // loading view.
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
    }

    override fun loadData() {
        GlobalScope.launch {
            // The one-second wait runs off the main thread, then both loads are started on the
            // main thread.
            delay(1000)
            withContext(Dispatchers.Main) {
                loadInviteConfig()
                reloadUserInfo()
            }
        }
    }

    override val loginReferer: String get() {
        return "force_login"
    }

    override fun onRefreshLayoutClick(): Boolean {
        // If the base class handles the click, it returns true and nothing reloads. Otherwise
        // loading is shown, data is reloaded, and false is returned.
        if (super.onRefreshLayoutClick())
            return true
        showLoading()
        loadData()
        return false
    }

    /**
     * 隐藏刷新浮层
     */
    override fun hideRefreshLayout() {
        mView?.hideTapRefreshLl()
    }

    /**
     * 显示刷新浮层
     */
    override fun showRefreshLayout() {
        mView?.showTapRefreshLl()
    }

    override fun onListenerLoginOrBindSuc(code: Int, isSuc: Boolean?) {
        // the result flag is required, its value is not used
        isSuc!!
        // The code value is ignored, so any such event hides the refresh layer and reloads.
        hideRefreshLayout()
        loadData()
    }

    override fun onListenerUserInfoUpdate(type: String?, isSuc: Boolean?, errMsg: String?, errStatus: Int) {
        LogUtil.i(TAG, "on user info update. type: $type, is suc: ${isSuc!!}, err msg: $errMsg, err status: $errStatus")
        // Only nickname or avatar updates clear rank data and reload invite info; other types are
        // only logged.
        if (type == "nickname" || type == "avatar") {
            InviteRankLogic.getInstance().clearData()
            loadInviteInfo()
        }
    }

    override fun handleLogout() {
        InviteRankLogic.getInstance().clearData()
    }

    override fun onDestroy() {
        InviteFriendsLogic.getInstance().removeListener(mInviteUpdateListener)
        ISPService.getService(ISPTaskMgr::class.java).removeTaskMgrListener(mTaskListListener)
        // The references are cleared after the listeners are removed, so later callbacks reach no
        // view.
        this.mActivity = null
        this.mView = null
        super.onDestroy()
    }

    companion object {

        val TAG = LogUtil.Tag("InviteFriendsP")

    }

}
