/*
 * Fragment for a task screen with top cash and coin tickers, a horizontal check-in strip, a
 * vertical task list, a vertical marquee and a tap-to-refresh fallback that replaces the scrolling
 * content. It is the view side of TaskCenterContract. onActivityCreated passes this fragment to a
 * new TaskCenterPresenter, unless one was injected through setPresenter, and calls preLoadData.
 * The overridden contract methods then let the presenter fill the list, the tickers and the
 * loading and refresh states. Views are bound in onViewCreated, which runs before
 * onActivityCreated attaches listeners, so the lateinit fields are set by the time listeners or
 * callbacks touch them.
 */
package com.obsanor.task.ui.frm.task

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.utils.DisplayUtil
import com.robinhood.ticker.TickerView
import com.obsanor.base.RunTime
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.appjoint.ISPUpdateMgr
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.base.widget.ConstraintScrollLayout
import com.obsanor.base.widget.StopScrollLayoutManager
import com.obsanor.base.widget.guideview.Guide
import com.obsanor.base.widget.loading.SmallLoadingDialog
import com.obsanor.base.widget.marquee.VerticalMarqueeLayout
import com.obsanor.report.GameReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.R
import com.obsanor.task.adapter.signin.CheckInAdapter
import com.obsanor.task.adapter.signin.SignInItemDecoration
import com.obsanor.task.adapter.task.TaskListAdapter
import com.obsanor.task.common.appjoint.ISPRecordMgr
import com.obsanor.task.common.appjoint.ISPShopMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr
import com.obsanor.task.common.logic.MarqueeLogic
import com.obsanor.task.common.model.TaskBanner
import com.obsanor.task.common.model.TaskItem
import com.obsanor.task.common.model.UserTaskInfo
import com.obsanor.task.logic.signin.SignInUILogic

class TaskCenterFrm : BaseFragment(), TaskCenterContract.View, View.OnClickListener {
    private lateinit var mCoinTv: TickerView
    private lateinit var mTapToRefreshLl: LinearLayout
    private lateinit var mRecyclerView: RecyclerView
    /**
     * Either injected through setPresenter or created in onActivityCreated.
     */
    private var mPresenter: TaskCenterContract.Presenter? = null
    /**
     * Created on the first setTaskList call and reused afterwards.
     */
    private  var mAdapter: TaskListAdapter? = null
    private lateinit var mTopMoneyLl: LinearLayout
    private lateinit var mTopTokenLl: LinearLayout
    private lateinit var mTopMoneyTv: TickerView

    private lateinit var mCheckInTipTv: TextView

    private lateinit var mCheckInRl: RelativeLayout
    private lateinit var mCheckRecycler: RecyclerView

    private var mCheckInAdapter: CheckInAdapter? = null

    private var mMarqueeLayout: VerticalMarqueeLayout? = null
    private var mMarqueeLogic: MarqueeLogic? = null

    private lateinit var mRootScrollView: NestedScrollView

    private var mGuide: Guide? = null


    /**
     * The dp constants are converted to pixels once, at construction, through the application
     * context, so the conversion does not depend on the fragment being attached.
     */
    private val checkInRvNormalH = DisplayUtil.dip2px(RunTime.getInstance().appContext, CHECK_IN_RV_NORMAL_H)
    private val checkInRvAddH = DisplayUtil.dip2px(RunTime.getInstance().appContext, CHECK_IN_RV_EXPAND_H)

    private  var mDialog: BaseDialog? = null

    companion object {
        const val CHECK_IN_RV_NORMAL_H = 45f
        const val CHECK_IN_RV_EXPAND_H = 78f

        const val ANIM_DUR = 300L

        /**
         * Index of the task list child that scrollToBonus scrolls to.
         */
        const val SCROLL_TO_BONUS_POS = 3
    }


    // Shows the float button only while the top layout is idle
    private val mOnScrollChangeListener = object : ConstraintScrollLayout.OnScrollListener {
        // State 0 is treated as idle, and every other state hides the float button.
        override fun onScrollStateChanged(scrollState: Int) {
            if (scrollState == 0) {
                ISPService.getService(ISPMainMgr::class.java)?.setFloatButtonVisible(true, true)
            } else {
                ISPService.getService(ISPMainMgr::class.java)?.setFloatButtonVisible(false, false)
            }
        }
    }

    /**
     * Reads view, so it must run after onCreateView; onActivityCreated calls it after initView has
     * bound the fields.
     */
    private fun initListener() {
        mTopMoneyLl.setOnClickListener(this)
        mCheckInRl.setOnClickListener(this)
        mTapToRefreshLl.setOnClickListener(this)
        mTopTokenLl.setOnClickListener(this)

        view?.findViewById<ConstraintScrollLayout>(R.id.top_layout)?.setOnScrollListener(mOnScrollChangeListener)
    }

    private fun initView(view: View) {
        mRecyclerView = view.findViewById(R.id.task_list)
        mCoinTv = view.findViewById(R.id.main_top_token_tv)

        mCheckInTipTv = view.findViewById(R.id.check_in_tip_tv)

        mTapToRefreshLl = view.findViewById(R.id.tap_to_refresh_ll)
        mRootScrollView = view.findViewById(R.id.frm_task_root_scroll_view)
        mTopMoneyLl = view.findViewById(R.id.main_top_money_ll)
        mTopTokenLl = view.findViewById(R.id.main_top_token_ll)
        mTopMoneyTv = view.findViewById(R.id.main_top_money_tv)

        mCheckInRl = view.findViewById(R.id.check_in_rl)
        mCheckRecycler = view.findViewById(R.id.check_in_recycler)
        // The adapter receives the tip TextView so it can update the check-in tip text itself.
        mCheckInAdapter = CheckInAdapter(activity, mCheckInTipTv)
        mCheckInAdapter?.setHasStableIds(true)
        val layoutManager = StopScrollLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mCheckRecycler.layoutManager = layoutManager
        mCheckRecycler.adapter = mCheckInAdapter
        // The item decoration is added only when the fragment has an activity.
        activity?.let {
            mCheckRecycler.addItemDecoration(SignInItemDecoration(it))
        }

        mMarqueeLayout = view.findViewById(R.id.marquee_layout)
    }

    private fun isCurShowUpdateFrm(): Boolean {
        // Falls back to false when no ISPUpdateMgr service is registered.
        return ISPService.getService(ISPUpdateMgr::class.java)?.isCurShowUpdateFrm() ?: false
    }

    override fun hideSmallLoading() {
        // Dismisses the dialog most recently created by showSmallLoading, and does nothing if none
        // was created.
        mDialog?.dismiss()
    }

    override fun hideTapRefreshLl() {
        mTapToRefreshLl.visibility = View.GONE
        mRootScrollView.visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initListener()

        // Keeps a presenter injected through setPresenter and only builds one when none exists.
        if (mPresenter == null)
            mPresenter = TaskCenterPresenter(activity, this)

        mPresenter?.preLoadData()

        GameReport.pageShowEarn()
    }


    override fun onBackPressed(): Boolean {
        // While a guide is showing, the back press only dismisses it and clears the reference, so
        // the next press reaches super.
        mGuide?.let {
            it.dismiss()
            mGuide = null
            return true
        }
        return super.onBackPressed()
    }

    override fun onClick(v: View?) {
        // Clicks that ClickUtil reports as too fast are dropped before any navigation or report.
        if (ClickUtil.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.main_top_money_ll -> {
                ISPService.getService(ISPWithDrawMgr::class.java).launchWithDrawAct(activity, true)
                TaskGatherReport.topCashClick()
            }
            R.id.main_top_token_ll -> {
                ISPService.getService(ISPShopMgr::class.java).open(activity)
                TaskGatherReport.topCoinClick()
            }
            R.id.check_in_rl -> {
                SignInUILogic.showDialog(activity)
            }
            R.id.tap_to_refresh_ll -> {
                mPresenter?.onRefreshLayoutClick()
            }
            R.id.user_amount_layout -> {
                ISPService.getService(ISPRecordMgr::class.java).launchRecordCoinAndCashAct(activity)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_task_center, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        hideTapRefreshLl()
    }

    override fun getPresenter(): TaskCenterContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: TaskCenterContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Presenter teardown comes first, then marquee and check-in cleanup and dialog dismissal; each
     * ?. call skips an object that was never created.
     */
    override fun onDestroy() {
        mPresenter?.onDestroy()
        mMarqueeLogic?.clear()
        mCheckInAdapter?.clear()
        mDialog?.dismiss()
        view?.findViewById<ConstraintScrollLayout>(R.id.top_layout)?.setOnScrollListener(null)
        super.onDestroy()

    }


    /**
     * Show and hide transactions do not trigger onPause or onResume, so the marquee is paused and
     * resumed here as well.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            mMarqueeLogic?.pause()
        } else {
            mMarqueeLogic?.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        mMarqueeLogic?.pause()
    }

    override fun onResume() {
        super.onResume()
        mMarqueeLogic?.resume()
    }

    /**
     * The target is the child's offset inside the recycler plus the recycler's offset inside the
     * scroll content; for example, a recycler at y=400 with child 3 at y=250 scrolls to 650. At
     * least four children must be laid out.
     */
    override fun scrollToBonus() {
        val x = mRecyclerView.x + mRecyclerView.getChildAt(SCROLL_TO_BONUS_POS).x
        val y = mRecyclerView.y + mRecyclerView.getChildAt(SCROLL_TO_BONUS_POS).y
        mRootScrollView.scrollTo(x.toInt(), y.toInt())
    }

    override fun setTaskList(count: Int, bannerList: TaskBanner?, bindPhoneTaskItem: TaskItem?, dailyList: List<TaskItem>?, achList: List<TaskItem>?, gameList: List<TaskItem>?, hasDailyClaim: Boolean, hasAchClaim: Boolean) {
        // Presenter results that arrive after the fragment has detached are ignored.
        if (activity == null) {
            return
        }
        if (mAdapter == null) {
            // Nested scrolling is off so the outer NestedScrollView does all the scrolling of the
            // list.
            val tmpLayoutManager = StopScrollLayoutManager(activity)
            tmpLayoutManager.orientation = LinearLayoutManager.VERTICAL
            mRecyclerView.layoutManager = tmpLayoutManager
            mRecyclerView.isNestedScrollingEnabled = false
            mAdapter = TaskListAdapter(activity!!)
            mRecyclerView.adapter = mAdapter
        }

        if (activity != null) {
            mAdapter?.setData(count, bannerList, bindPhoneTaskItem, dailyList, achList, gameList, hasDailyClaim, hasAchClaim)
        }
        // count decides whether the check-in row shows: 0 or a negative value hides it, and 2
        // shows it.
        if (count <= 0){
            mCheckInRl.visibility = View.GONE
        }else{
            mCheckInRl.visibility = View.VISIBLE
        }
    }

    override fun setUserTaskInfo(userTaskInfo: UserTaskInfo?) {
        // With no user info the tickers show zero placeholders; otherwise cash_show is shown as
        // given and score is formatted into the coin string.
        if (userTaskInfo == null) {
            mTopMoneyTv.text = context?.getString(R.string.common_float_zero)
            mCoinTv.text = context?.getString(R.string.task_center_user_only_coin_text, "0")
        } else {
            mTopMoneyTv.text = userTaskInfo.cash_show
            mCoinTv.text = context?.getString(R.string.task_center_user_only_coin_text, userTaskInfo.score.toString())
        }

        // The marquee logic is created lazily on the first user info, so pause and resume calls
        // before then do nothing.
        if (mMarqueeLogic == null) {
            mMarqueeLogic = MarqueeLogic(activity, mMarqueeLayout, "list")
        }
    }

    override fun showSmallLoading() {
        // Each call creates a new dialog and overwrites mDialog, and only while the fragment has
        // an activity.
        if (activity != null) {
            mDialog = SmallLoadingDialog(activity!!)
            mDialog?.show()
        }
    }

    /**
     * The inverse of hideTapRefreshLl: the refresh prompt replaces the whole scrolling content.
     */
    override fun showTapRefreshLl() {
        mTapToRefreshLl.visibility = View.VISIBLE
        mRootScrollView.visibility = View.GONE
    }


}
