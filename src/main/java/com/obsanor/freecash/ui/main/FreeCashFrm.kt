/*
 * Shows a free-cash campaign: a reward total, a progress bar toward a target amount, a countdown,
 * an invite code, and a paged list of cash records. The first load happens once, when the fragment
 * is both shown and visible to the user. The view model then pushes results through LiveData
 * observers that fill the current view. The user's status from the info result picks one of four
 * UI handlers, and that choice also decides what the invite button does. A countdown ending, or a
 * countdown value that is not positive, triggers a refresh, and the number of back-to-back
 * refreshes of the second kind is capped.
 */
package com.obsanor.freecash.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.logic.ShareLogic
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.base.util.ZipCommentUtil
import com.obsanor.base.util.addClickScaleAnim
import com.obsanor.base.util.click
import com.obsanor.base.widget.CommonLoadingMoreView
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.base.widget.countdown.CountdownView
import com.obsanor.freecash.R
import com.obsanor.freecash.adapter.CashRecordAdapter
import com.obsanor.freecash.logic.FreeCashContentUILogic
import com.obsanor.freecash.ui.dialog.FreeCashRulesDialog
import com.obsanor.freecash.viewmodel.FreeCashViewModel
import com.obsanor.report.task.FreeCashReport
import com.obsanor.task.common.appjoint.ISPInviteMgr
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr

class FreeCashFrm : BaseFragment() {

    companion object {
        private val TAG = LogUtil.Tag("FreeCashFrm")

        /**
         * Request code passed to the WhatsApp share so that onActivityResult can pick out the
         * share's result.
         */
        private const val REQ_SHARE = 0x100

        /**
         * Limit on back-to-back reloads when the info result has a countdown of zero or less; a
         * positive countdown resets the count.
         */
        private const val COUNTDOWN_END_LOAD_MAX_NUM = 5
    }

    /**
     * Stays null until initData runs, and that null check makes the observers register only once.
     */
    private var mViewModel: FreeCashViewModel? = null
    private var mErrorLayout: View? = null
    /**
     * Holds the last dialog shown, so showLoading and hideLoading dismiss that one before or
     * without showing another.
     */
    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Set after the first successful trigger in preLoadData; from then on, loads come only from
     * refresh, retry and countdown paths.
     */
    private var isInited = false
    private var toReLoad = true

    /**
     * Counts reloads caused by a non-positive countdown since the last positive one; it is
     * compared against COUNTDOWN_END_LOAD_MAX_NUM.
     */
    private var mCountDownEndLoadNum = 0

    /**
     * The first access binds the adapter to record_list if the view exists.
     * initView binds it again to the list of each newly created view.
     */
    private val mCashRecordAdapter by lazy {

        val adapter = CashRecordAdapter()

        bindRecordList(adapter)

        adapter
    }

    private fun bindRecordList(adapter: CashRecordAdapter) {
        val cashRecordRv = view?.findViewById<RecyclerView>(R.id.record_list)
        // The identity check skips a list that already holds this adapter, so listeners and the
        // empty view are not attached twice; a missing view skips binding.
        if (cashRecordRv != null && cashRecordRv.adapter !== adapter) {
            cashRecordRv.layoutManager = LinearLayoutManager(cashRecordRv.context)
            cashRecordRv.adapter = adapter
            // Scrolling to the end of the list asks the view model for the next batch of records,
            // which arrives through observerCashRecordList.
            adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadRecordMore()
                }
            }, cashRecordRv)
            adapter.setLoadMoreView(CommonLoadingMoreView())
            adapter.setEmptyView(R.layout.include_load_no_data, cashRecordRv)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_free_cash, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // initView must run before initListener, because the error-layout click is attached to the
        // mErrorLayout that initView finds; initData comes last because it may start a load that
        // uses both.
        initView()
        initListener()
        initData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismisses any loading dialog so that it does not stay on screen after the view is gone.
        hideLoading()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // This may be called before any view exists; preLoadData checks isVisible, so in that case
        // it does nothing and initData triggers the load later.
        preLoadData()

        if (isVisibleToUser) {
            FreeCashReport.freeCashPageShow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result code other than RESULT_OK, including a cancel, is reported as result 2 with
        // "share_cancel".
        if (requestCode == REQ_SHARE) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.showToastLong(activity, R.string.share_suc)
                FreeCashReport.freeCashPageInviteResult(1, null)
            } else {
                ToastUtil.showToastLong(activity, R.string.share_fail)
                FreeCashReport.freeCashPageInviteResult(2, "share_cancel")
            }
        }
    }

    private fun initView() {
        mErrorLayout = view?.findViewById(R.id.tap_to_refresh_ll)
        bindRecordList(mCashRecordAdapter)
    }

    private fun initListener() {

        view?.findViewById<Button>(R.id.copy_btn)?.click {
            val codeTv = view?.findViewById<TextView>(R.id.invite_code_tv)
            // Copies only when the text is not null; an empty code is still copied and the toast
            // still shows.
            codeTv?.text?.also {
                AndroidUtil.setPrimaryClip(it.toString())
                ToastUtil.showToastLong(activity, R.string.copy_success)
            }
        }

        view?.findViewById<Button>(R.id.copy_btn)?.addClickScaleAnim()

        view?.findViewById<TextView>(R.id.rules_tv)?.click {
            activity?.also {
                FreeCashRulesDialog(it).show()
            }
        }

        view?.findViewById<Button>(R.id.invite_btn)?.click {
            handleWithdraw()
        }

        view?.findViewById<Button>(R.id.invite_btn)?.addClickScaleAnim()


        // If the local user info is loaded, the click either opens a forced login, retries, or
        // reloads the local info without retrying. If the local info is not loaded, it retries
        // directly.
        mErrorLayout?.click {
            val loginService = ISPService.getService(ISPLoginMgr::class.java)
            if (loginService.isLoadLocalUserInfoSuc) {
                if (loginService.needLogin()) {
                    val mainService = ISPService.getService(ISPMainMgr::class.java)
                    val topAct = mainService.topActivity
                    ISPService.getService(ISPLoginMgr::class.java).toLogin(
                        topAct,
                        "force_login"
                    )
                } else if (loginService.isUserInfoValid) {
                    retry()
                } else {
                    loginService.loadLocalUserInfo()
                }
            } else {
                retry()
            }
        }

        view?.findViewById<CountdownView>(R.id.countDownView)?.setOnCountdownEndListener {
            onCountdownEnd()
        }

        // Refresh passes true to the view model and, unlike preLoadData, is not limited by
        // isInited.
        view?.findViewById<TextView>(R.id.refresh_tv)?.click {
            loadData(true)

            FreeCashReport.freeCashPageRefreshClick()
        }
    }

    private fun initData() {

        // Observed once with the fragment's lifecycle: a new view neither doubles nor replays
        // the deliveries, and the observers reach the current view through view.
        if (mViewModel == null) {
            mViewModel = ViewModelProvider(this).get(FreeCashViewModel::class.java)

            observerFreeCashInfo()

            observerUserTaskInfo()

            observerCashRecordList()
            observerFail()
        }

        preLoadData()
    }

    private fun showLoading() {
        hideLoading()
        activity?.also {
            mLoadingDialog = LoadingDialog.showLoading(it)
        }
    }

    private fun hideLoading() {
        mLoadingDialog?.dismiss()
    }

    private fun preLoadData() {
        // Needs the view shown, no earlier load, toReLoad set and the user-visible hint. Both
        // initData and setUserVisibleHint call this, so whichever of them runs once all four hold
        // starts the load.
        if (isVisible && !isInited) {
            if (toReLoad && userVisibleHint) {
                loadData()
                isInited = true
            }
        }
    }

    private fun loadData(refresh: Boolean = false) {
        // The order matters: hide the error state, show loading, then empty the list, so old
        // records do not appear under new info. The dialog is dismissed later by the freeCashInfo
        // or failInfoResult observer.
        mErrorLayout?.visibility = View.GONE

        showLoading()

        clearData()

        mViewModel?.loadData(refresh)
    }

    private fun loadRecordMore() {
        mViewModel?.loadRecordMore()
    }

    private fun observerCashRecordList() {
        mViewModel?.cashRecordList?.observe(this, Observer {
            if (it != null) {
                val records = it.user

                if (records != null) {
                    // Appends records rather than replacing them; clearData is what empties the
                    // list before a fresh load.
                    mCashRecordAdapter.addData(records)

                    // A batch of fewer than 10 records ends paging, so 7 records stop load-more
                    // while 10 keep it enabled. A null result or null user list marks the load as
                    // failed.
                    if (records.size < 10) {
                        mCashRecordAdapter.loadMoreEnd()
                    } else {
                        mCashRecordAdapter.loadMoreComplete()
                    }

                } else {
                    mCashRecordAdapter.loadMoreFail()
                }

            } else {
                mCashRecordAdapter.loadMoreFail()
            }
        })
    }

    private fun observerFail() {
        mViewModel?.failInfoResult?.observe(this, Observer {

            // An info failure empties the list and shows the tap-to-refresh layout, whereas a
            // record failure below only marks paging as failed.
            clearData()
            hideLoading()

            mErrorLayout?.visibility = View.VISIBLE
        })

        mViewModel?.failRecordResult?.observe(this, Observer {

            mCashRecordAdapter.loadMoreFail()
        })
    }

    private fun observerFreeCashInfo() {
        mViewModel?.freeCashInfo?.observe(this, Observer {
            // Loading is hidden even on a null result, but the error layout is hidden only when
            // info arrives.
            if (it != null) {
                view?.findViewById<TextView>(R.id.top_title_reward_tv)?.apply {
                    text = AndroidUtil.moneyFormat2Dou(it.user?.total_amount)
                }

                handleWithdrawStatus(it)

                mErrorLayout?.visibility = View.GONE
            }

            hideLoading()
        })
    }


    private fun observerUserTaskInfo() {
        mViewModel?.userTaskInfo?.observe(this, Observer {
            if (it != null) {
                view?.findViewById<TextView>(R.id.invite_code_tv)?.apply {
                    text = it.code
                }
            }
        })
    }

    private fun handleWithdrawStatus(freeInfo: ActivityInfo) {
        // Both amounts are strings parsed to Double. A value that does not parse, a target that is
        // not above zero, or a negative or NaN current amount leaves the UI untouched.
        val target = freeInfo.total_amount?.toDoubleOrNull()
        val cur = freeInfo.user?.total_amount?.toDoubleOrNull()

        if (target == null || cur == null || !(target > 0.0) || !(cur >= 0.0)) {
            return
        }

        // For example, a target of "10.00" and a current amount of "7.50" give a diff of 2.5,
        // which the handlers pass on as "2.5".
        val diff = target - cur

        // status: 0 active, 1 wait withdrawal, 2 complete withdrawal, 3/4 undone
        when (freeInfo.user?.status) {
            0 -> {
                handleActiveUI(freeInfo, target, cur, diff)
            }

            1 -> {
                handleWaitWithdrawalUI(freeInfo, target, cur, diff)
            }

            2 -> {
                handleCompleteWithdrawalUI(freeInfo, target, cur, diff)
            }

            3, 4 -> {
                handleUndoneUI(freeInfo, target, cur, diff)
            }
        }
    }

    private fun handleActiveUI(freeInfo: ActivityInfo,
                               target: Double, cur: Double, diff: Double) {
        FreeCashContentUILogic.handleActiveText(view?.findViewById(R.id.top_content_tv),
            diff.toString(), target.toString())

        val countDownView = view?.findViewById<CountdownView>(R.id.countDownView)
        countDownView?.visibility = View.VISIBLE

        // A positive exactCountdown is multiplied by 1000 and started. A value of zero or less
        // reloads through onCountdownEnd, and the new info comes back to this method; after
        // COUNTDOWN_END_LOAD_MAX_NUM tries in a row, it only logs. A null countdown leaves the
        // view visible but not started.
        freeInfo.user?.exactCountdown?.toLong()?.let {
            if (it > 0) {
                mCountDownEndLoadNum = 0

                view?.findViewById<CountdownView>(R.id.countDownView)?.start(it * 1000)

            } else {
                if (mCountDownEndLoadNum < COUNTDOWN_END_LOAD_MAX_NUM) {
                    mCountDownEndLoadNum++
                    onCountdownEnd()
                } else {
                    LogUtil.e(TAG, "CountDown error")
                }
            }
        }

        view?.findViewById<TextView>(R.id.top_content_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.setText(R.string.free_cash_expire_active)

        view?.findViewById<Button>(R.id.invite_btn)?.isEnabled = true
        view?.findViewById<Button>(R.id.invite_btn)?.setText(R.string.free_cash_invite_btn_text)

        // Amounts are scaled by 100 and truncated to Int, so 10.0 and 7.5 become 1000 and 750.
        view?.findViewById<SegmentedBar>(R.id.top_progress_bar)?.updateUI((target * 100).toInt(),
            (cur * 100).toInt(), false)
    }

    private fun handleWaitWithdrawalUI(freeInfo: ActivityInfo,
                                       target: Double, cur: Double, diff: Double) {
        FreeCashContentUILogic.handleWaitWithdrawalText(view?.findViewById(R.id.top_content_tv),
            diff.toString(), target.toString())

        val countDownView = view?.findViewById<CountdownView>(R.id.countDownView)
        countDownView?.visibility = View.VISIBLE

        // Same countdown handling as handleActiveUI, with the same shared counter and limit.
        freeInfo.user?.exactCountdown?.toLong()?.let {
            if (it > 0) {
                mCountDownEndLoadNum = 0

                view?.findViewById<CountdownView>(R.id.countDownView)?.start(it * 1000)

            } else {
                if (mCountDownEndLoadNum < COUNTDOWN_END_LOAD_MAX_NUM) {
                    mCountDownEndLoadNum++
                    onCountdownEnd()
                } else {
                    LogUtil.e(TAG, "CountDown error")
                }
            }
        }

        view?.findViewById<TextView>(R.id.top_content_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.setText(R.string.free_cash_expire_wait_withdraw)

        view?.findViewById<Button>(R.id.invite_btn)?.isEnabled = true
        // Status 1 labels the button as withdraw, and handleWithdraw then opens the withdrawal
        // screen.
        view?.findViewById<Button>(R.id.invite_btn)?.setText(R.string.withdraw)

        view?.findViewById<SegmentedBar>(R.id.top_progress_bar)?.updateUI((target * 100).toInt(),
            (cur * 100).toInt(), false)
    }

    private fun handleCompleteWithdrawalUI(freeInfo: ActivityInfo,
                                       target: Double, cur: Double, diff: Double) {
        FreeCashContentUILogic.handleCompleteWithdrawalText(view?.findViewById(R.id.top_content_tv),
            diff.toString(), target.toString())

        view?.findViewById<CountdownView>(R.id.countDownView)?.visibility = View.GONE
        // Stopping the hidden countdown keeps its end listener from triggering a refresh in this
        // final state.
        view?.findViewById<CountdownView>(R.id.countDownView)?.stop()

        view?.findViewById<TextView>(R.id.top_content_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.setText(R.string.free_cash_expire_complete_withdraw)

        // The button is disabled because handleWithdraw has no action for status 2.
        view?.findViewById<Button>(R.id.invite_btn)?.isEnabled = false
        view?.findViewById<Button>(R.id.invite_btn)?.setText(R.string.finish)

        view?.findViewById<SegmentedBar>(R.id.top_progress_bar)?.updateUI((target * 100).toInt(),
            (cur * 100).toInt(), false)
    }

    private fun handleUndoneUI(freeInfo: ActivityInfo,
                               target: Double, cur: Double, diff: Double) {
        FreeCashContentUILogic.handleUndoneText(view?.findViewById(R.id.top_content_tv),
            diff.toString(), target.toString())

        view?.findViewById<CountdownView>(R.id.countDownView)?.visibility = View.GONE
        // As with a completed withdrawal, the countdown is stopped so it cannot start a reload.
        view?.findViewById<CountdownView>(R.id.countDownView)?.stop()

        view?.findViewById<TextView>(R.id.top_content_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.visibility = View.VISIBLE
        view?.findViewById<TextView>(R.id.top_expire_tip_tv)?.setText(R.string.free_cash_expire_undone)

        view?.findViewById<Button>(R.id.invite_btn)?.isEnabled = false
        view?.findViewById<Button>(R.id.invite_btn)?.setText(R.string.invite_btn_undone_text)

        view?.findViewById<SegmentedBar>(R.id.top_progress_bar)?.updateUI((target * 100).toInt(),
            (cur * 100).toInt(), false)
    }

    /**
     * Reached both from the countdown end listener and from the status handlers when the countdown
     * is not positive; in both cases it loads with refresh set to true.
     */
    private fun onCountdownEnd() {
        LogUtil.Print.i(TAG, "onCountdownEnd")
        loadData(true)
    }

    private fun handleWithdraw() {

        // Reads the info value the LiveData last held, so before any info arrives a click does
        // nothing. Statuses other than 0 and 1 have no action.
        when (mViewModel?.freeCashInfo?.value?.user?.status) {
            0 -> {
                clickToInvite()

                FreeCashReport.freeCashPageInviteClick()
            }

            1 -> {

                activity?.also {
                    val withDrawService = ISPService.getService(ISPWithDrawMgr::class.java)
                    withDrawService?.launchWithDrawAct(it, true)
                }
            }
        }
    }

    private fun clickToInvite() {

        val inviteService = ISPService.getService(ISPInviteMgr::class.java)

        val inviteInfo = inviteService?.inviteFriendInfo

        if (inviteInfo != null) {
            // The install info carries the share publisher fields, a null third field and the task
            // user code, and is shared with REQ_SHARE, so the result returns to onActivityResult.
            val installInfo = ZipCommentUtil.InstallInfoModel(inviteInfo.share_pub,
                inviteInfo.share_subpub, null, ISPService.getService(ISPTaskMgr::class.java).getTaskUserInfoCode())
            ShareLogic.shareWhatsApp(this, installInfo, inviteInfo.share_text,
                inviteInfo.share_image, REQ_SHARE, "refer_invite_free_cash",
                mapOf("type" to "freecashbtn"))
        } else {
            LogUtil.Print.e(TAG, "share fail: info null")
            // Missing invite info is reported as result 2 with "action_error", which keeps it
            // apart from the user cancelling a share.
            ToastUtil.showToastLong(activity, R.string.share_fail)
            FreeCashReport.freeCashPageInviteResult(2, "action_error")
        }
    }

    private fun retry() {
        // When hidden, this only sets toReLoad, which preLoadData reads and which is checked only
        // while isInited is false.
        if (isVisible) {
            loadData()
        } else {
            toReLoad = true
        }
    }

    private fun clearData() {
        // Setting null data empties the list; if this is the first use of the adapter, it is
        // created and bound to the list first.
        mCashRecordAdapter.setNewData(null)
    }
}
