/*
 * A fragment with a top bar showing the user's cash and coin balances, a vertical marquee, and a
 * ViewPager of tabs. onActivityCreated runs initView (which binds the views and builds the tabs
 * through initTab), then initListener, then initData, which gets ReferViewModel, observes its
 * userTaskInfo and starts loadData. The first non-null user info creates MarqueeLogic, whose pause
 * and resume follow onPause, onResume and onHiddenChanged. initTab also registers a listener with
 * ActCommonService whose config updates can rebuild the tabs, and setPageSelected either switches
 * tabs now or leaves a pending index in mToTabSelectedIndex for initTab to apply.
 */
package com.obsanor.invite.ui.frm.refer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixnobex.feature.base.publish.ISPService
import com.robinhood.ticker.TickerView
import com.obsanor.activity.common.ActCommonMgrListener
import com.obsanor.activity.common.ActCommonService
import com.obsanor.activity.common.model.ActivityInfo
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.ConstraintScrollLayout
import com.obsanor.base.widget.marquee.VerticalMarqueeLayout
import com.obsanor.invite.R
import com.obsanor.invite.adapter.refer.ReferPaperAdapter
import com.obsanor.invite.viewmodel.ReferViewModel
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPShopMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr
import com.obsanor.task.common.logic.MarqueeLogic
import com.obsanor.task.common.model.UserTaskInfo

class ReferFrm : BaseFragment(), View.OnClickListener {

    private var mCoinTv: TickerView? = null
    private var mTopMoneyTv: TickerView? = null
    private var mTopMoneyLl: View? = null
    private var mTopTokenLl: View? = null
    private var mReferViewModel: ReferViewModel? = null
    private var mMarqueeLogic: MarqueeLogic? = null
    private var mVerticalMarqueeLayout: VerticalMarqueeLayout? = null

    private var mReferPaperAdapter: ReferPaperAdapter? = null

    /**
     * One listener instance is kept so that onDestroy can remove the same object it added in
     * initTab.
     */
    private var mOnTabSelectedListener: ReferPaperAdapter.OnTabSelectedListener = ReferPaperAdapter.OnTabSelectedListener()
    /**
     * -1 means no tab switch is pending; 0 and 1 are set by setPageSelected when the pager cannot
     * be found.
     */
    private var mToTabSelectedIndex: Int = -1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    private fun initData() {
        mReferViewModel = ViewModelProvider(this).get(ReferViewModel::class.java)
        observerUserInfo()
        mReferViewModel?.loadData()
    }

    private fun initListener() {
        mTopMoneyLl?.setOnClickListener(this)
        mTopTokenLl?.setOnClickListener(this)
        // Scrolling the main layout hides the app's floating button, and it comes back when
        // scrolling stops.
        requireView().findViewById<ConstraintScrollLayout>(R.id.main_layout)?.setOnScrollListener(
            mOnScrollChangeListener
        )
    }

    /**
     * Called at startup and again from config updates; the existing adapter is kept and refreshed
     * rather than replaced, then set on the pager again and given the TabLayout to process.
     */
    private fun initTab() {
        requireView().findViewById<TabLayout>(R.id.tab_layout)?.setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.view_pager),
            false
        )
        activity?.let { act ->
            val fragmentManager = act.supportFragmentManager
            if (mReferPaperAdapter == null) {
                mReferPaperAdapter = ReferPaperAdapter(activity, fragmentManager)
            } else {
                mReferPaperAdapter?.notifyDataSetChanged()
            }
            requireView().findViewById<ViewPager>(R.id.view_pager)?.adapter =
                mReferPaperAdapter
            mReferPaperAdapter?.processTabLayout(
                requireView().findViewById<TabLayout>(R.id.tab_layout)
            )
            requireView().findViewById<TabLayout>(R.id.tab_layout)
                ?.addOnTabSelectedListener(
                    mOnTabSelectedListener
                )

            mReferPaperAdapter?.let {
                val count = it.count
                // A pending index is applied only if it falls within the adapter's page count and
                // is then cleared; with count 2, a pending 1 selects the second page and resets to
                // -1, while a pending 5 is kept.
                if (mToTabSelectedIndex in 0 until count) {
                    requireView().findViewById<ViewPager>(R.id.view_pager)
                        ?.setCurrentItem(mToTabSelectedIndex, true)
                    mToTabSelectedIndex = -1
                }
            }
            ActCommonService.addListener(mActCommonMgrListener)
        }
    }

    private fun initView() {
        mCoinTv = view?.findViewById(R.id.main_top_token_tv)
        mTopMoneyTv = view?.findViewById(R.id.main_top_money_tv)
        mTopMoneyLl = view?.findViewById(R.id.main_top_money_ll)
        mTopTokenLl = view?.findViewById(R.id.main_top_token_ll)
        mVerticalMarqueeLayout = view?.findViewById(R.id.marquee_layout)
        initTab()
    }

    private fun observerUserInfo() {
        // The observer is tied to the fragment's lifecycle. Null info shows zero cash and a coin
        // text built with "0"; otherwise cash_show and score are shown.
        mReferViewModel?.userTaskInfo?.observe(this, object : Observer<UserTaskInfo?> {
            override fun onChanged(userTaskInfo: UserTaskInfo?) {
                val context = context
                if (userTaskInfo == null) {
                    mTopMoneyTv?.setText(context?.getString(R.string.common_float_zero))
                    mCoinTv?.setText(context?.getString(R.string.task_center_user_only_coin_text,"0"))
                } else {
                    mTopMoneyTv?.setText(userTaskInfo.cash_show)
                    mCoinTv?.setText(context?.getString(R.string.task_center_user_only_coin_text, userTaskInfo.score.toString()))
                    // The marquee is created once, on the first non-null user info, so pause and
                    // resume calls before that do nothing.
                    if (mMarqueeLogic == null) {
                        mMarqueeLogic = MarqueeLogic(activity, mVerticalMarqueeLayout,"invite")
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) {
            return
        }
        // The cash area opens the withdraw screen and the coin area opens the shop, each through a
        // service lookup that may return null, and each tap is reported.
        if (v?.id == R.id.main_top_money_ll) {
            val service =
                ISPService.getService(ISPWithDrawMgr::class.java)
            service?.launchWithDrawAct(activity, true)
            TaskGatherReport.topCashClick()
        } else if (v?.id == R.id.main_top_token_ll) {
            val service = ISPService.getService(
                ISPShopMgr::class.java
            )
            service?.open(activity)
            TaskGatherReport.topCoinClick()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.frm_refer, container, false)
    }

    /**
     * Tears down what initView and initListener set up: the marquee is cleared, the scroll and tab
     * listeners are detached, and the ActCommonService listener is unregistered. The view lookups
     * are null-safe because the view may already be gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        mMarqueeLogic?.clear()
        view?.findViewById<ConstraintScrollLayout>(R.id.main_layout)?.setOnScrollListener(
            null
        )
        view?.findViewById<TabLayout>(R.id.tab_layout)?.removeOnTabSelectedListener(
            mOnTabSelectedListener
        )
        ActCommonService.removeListener(mActCommonMgrListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment, for example behind another tab, pauses the marquee; showing it
        // again resumes it.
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

    private val mOnScrollChangeListener: ConstraintScrollLayout.OnScrollListener =
        object : ConstraintScrollLayout.OnScrollListener {
            override fun onScrollStateChanged(scrollState: Int) {
                // 0: scrolling has stopped
                if (scrollState == 0) {
                    val service =
                        ISPService.getService(ISPMainMgr::class.java)
                    service?.setFloatButtonVisible(true, true)
                } else {
                    val service =
                        ISPService.getService(ISPMainMgr::class.java)
                    service?.setFloatButtonVisible(false, false)
                }
            }
        }

    private val mActCommonMgrListener = object : ActCommonMgrListener() {
        // Rebuilds the tabs only when the presence of a "pull_new" activity in the config differs
        // from the adapter's hasFreeCash.
        override fun onConfigUpdate(activityList: List<ActivityInfo>?) {
            // Config updates that arrive before the tabs exist, or while there is no view, are ignored.
            if (mReferPaperAdapter == null || view == null)
                return
            var hasFreeCash = false
            // hasFreeCash becomes true if any entry has the "pull_new" type; a null list leaves it
            // false.
            activityList?.forEach {
                if (it?.activity_type == "pull_new") {
                    hasFreeCash = true
                    return@forEach
                }
            }
            // For example, an adapter built without free cash (false) and a new list that contains
            // "pull_new" (true) differ, so initTab runs; equal values leave the tabs unchanged.
            if(mReferPaperAdapter == null || hasFreeCash != mReferPaperAdapter!!.hasFreeCash()){
                initTab()
            }
        }
    }

    /**
     * Maps "invite" to page 0 and "free_cash" to page 1; any other value, including null, is
     * ignored. If the pager lookup returns null, the index is stored for initTab to apply.
     */
    fun setPageSelected(page: String?) {
        when(page) {
            "invite" -> {
                requireView().findViewById<ViewPager>(R.id.view_pager)
                    ?.let {
                        it.setCurrentItem(0, true)
                    } ?: kotlin.run {
                    mToTabSelectedIndex = 0
                }
            }
            "free_cash" -> {
                requireView().findViewById<ViewPager>(R.id.view_pager)
                    ?.let {
                        it.setCurrentItem(1, true)
                    } ?: kotlin.run {
                    mToTabSelectedIndex = 1
                }
            }
        }

    }
}
