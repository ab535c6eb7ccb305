/*
 * Runs the app's main screen: a top bar with cash and coin balances, a tabbed ViewPager, and a
 * tap-to-refresh error layout. MainViewModel's LiveData feeds the balances, task list, banner and
 * failure state into the views. MainPresenter handles login and refresh and calls back into
 * loadData, showError and hideError. onActivityCreated has to run the setup steps in a fixed
 * order, because later steps use views and objects made by earlier ones. Two EventBus
 * subscriptions open the empty-heart dialog or start the main guide.
 */
package com.obsanor.main.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.ixnobex.feature.base.publish.ISPService
import com.robinhood.ticker.TickerView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.timer.TimerLoggerUtil
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.click
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.widget.ConstraintScrollLayout
import com.obsanor.main.R
import com.obsanor.main.adapter.main.MainPaperAdapter
import com.obsanor.main.dialog.GameEmptyHeartDialog
import com.obsanor.main.event.EmptyHeartEvent
import com.obsanor.main.event.MainGuideViewEvent
import com.obsanor.main.logic.MainBannerLogic
import com.obsanor.main.logic.MainGuideLogic
import com.obsanor.main.logic.MainSubEntryLogic
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.main.viewmodel.MainViewModel
import com.obsanor.report.GameReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPShopMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr
import com.obsanor.task.common.model.UserTaskInfo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@BindEventBus
class MainFrm : BaseFragment(),MainFrmController {

    /**
     * Created in initData with this fragment as its target; it later calls loadData, showError and
     * hideError on this fragment.
     */
    private var mMainPresenter: MainPresenter? = null

    private var mCurTobFrm: MainTabFrm? = null

    private var mTopMoneyTv: TickerView? = null

    private var mTopCoinTv: TickerView? = null

    private var mErrorLayout: View? = null

    private var mTopMoneyLayout: View? = null

    private var mTopCoinLayout: View? = null

    private var mMainViewModel: MainViewModel? = null

    /**
     * Created only in initTab, so a loadData call that arrives earlier, such as one from
     * preLoadData, skips the pager reload.
     */
    private var mPagerAdapter: MainPaperAdapter? = null

    private fun initData() {
        UserInfoRepository.onInit(lifecycle)

        // The observers are attached here, before preLoadData and loadAd start any work.
        mMainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
        observerData()

        mMainPresenter = MainPresenter(activity, this, null).apply {
            preLoadData()
        }

        mMainViewModel?.loadAd()
    }

    private fun initListener() {
        // Tapping the error layout asks the presenter to refresh, then forwards retry to
        // mCurTobFrm.
        mErrorLayout?.click {
            retry()
        }

        mTopMoneyLayout?.click {
            ISPService.getService(ISPWithDrawMgr::class.java)?.launchWithDrawAct(activity, true)
            TaskGatherReport.topCashClick()
        }

        mTopCoinLayout?.click {
            ISPService.getService(ISPShopMgr::class.java)?.open(activity)
            TaskGatherReport.topCoinClick()
        }


        // This listener is cleared again in onDestroy.
        requireView().findViewById<ConstraintScrollLayout?>(R.id.top_layout)?.setOnScrollListener(mOnScrollChangeListener)
    }

    // The float button is shown only while scrolling is idle
    private val mOnScrollChangeListener = object : ConstraintScrollLayout.OnScrollListener{
        override fun onScrollStateChanged(scrollState: Int) {
            // Any state other than 0 hides the float button.
            if (scrollState == 0) {
                ISPService.getService(ISPMainMgr::class.java)?.apply {
                    setFloatButtonVisible(true, true)
                }
            } else {
                ISPService.getService(ISPMainMgr::class.java)?.apply {
                    setFloatButtonVisible(false, false)
                }
            }
        }

    }



    private fun initTab() {
        // autoRefresh is false here; the adapter is set on the pager below, and processTabLayout
        // runs only after that, once the adapter's tabs exist to receive custom views.
        requireView().findViewById<TabLayout?>(R.id.tab_layout)?.setupWithViewPager(requireView().findViewById(R.id.viewpager), false)
        requireView().findViewById<TabLayout?>(R.id.tab_layout)?.addOnTabSelectedListener(mOnTabSelectedListener)
        activity?.supportFragmentManager?.let { it ->
            mPagerAdapter = MainPaperAdapter(activity, it,this)
            // Seeds the guide's page name with the first tab before any selection event;
            // onTabSelected updates it from then on.
            MainGuideLogic.tabShowPageName = mPagerAdapter?.getFirstTabName()
            requireView().findViewById<ViewPager?>(R.id.viewpager)?.adapter = mPagerAdapter
            processTabLayout(mPagerAdapter)
        }
    }

    private fun processTabLayout(adapter: MainPaperAdapter?) {
        if (adapter == null) return
        // The TabLayout's first child is its tab strip, and that strip's child count sets how many
        // tabs are visited. Each view is tagged with its index; a tab whose getTabView is null
        // keeps its default view.
        val tabLayout = requireView().findViewById<TabLayout?>(R.id.tab_layout)?.getChildAt(0) as? ViewGroup
        tabLayout?.apply {
            for (i in 0 until childCount) {
                val tab = adapter.getTabView(i)
                tab?.run {
                    this.tag = i
                    val tabLayout = requireView().findViewById<TabLayout?>(R.id.tab_layout)
                    tabLayout?.getTabAt(i)?.customView = tab
                }
            }
        }
    }

    private fun initView() {
        mTopMoneyTv = view?.findViewById(R.id.main_top_money_tv)
        mTopCoinTv = view?.findViewById(R.id.main_top_token_tv)
        mErrorLayout = view?.findViewById(R.id.tap_to_refresh_ll)
        mTopMoneyLayout = view?.findViewById(R.id.main_top_money_ll)
        mTopCoinLayout = view?.findViewById(R.id.main_top_token_ll)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run first because initListener attaches click handlers to the views it
        // finds. initTab runs after initData, so the pager adapter does not yet exist while the
        // presenter preloads.
        initView()
        initListener()
        initData()
        initTab()

        GameReport.pageShowQuiz()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TimerLoggerUtil.addSplit("start_up", "main_frm_create")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frm_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        mMainPresenter?.onDestroy()
        // Releases the presenter and removes the tab and scroll listeners registered in initTab
        // and initListener.
        view?.findViewById<TabLayout?>(R.id.tab_layout)?.removeOnTabSelectedListener(mOnTabSelectedListener)
        view?.findViewById<ConstraintScrollLayout?>(R.id.top_layout)?.setOnScrollListener(null)
        super.onDestroy()
    }

    private fun observerData() {
        mMainViewModel?.run {
            failResult?.observe(this@MainFrm, Observer {
                // Only a non-null, non-empty failure string switches to the error layout.
                if (!it.isNullOrEmpty()) {
                    showError()

                }
            })

            userTaskInfo?.observe(this@MainFrm, Observer {
                setUserInfo(it)
            })

            taskList?.observe(this@MainFrm, Observer  {
                MainSubEntryLogic.updateTaskListUi(view, it)
            })

            taskBanner?.observe(this@MainFrm, Observer {
                MainBannerLogic.updateTaskBannerUi(view, it)
            })
        }
    }


    private val mOnTabSelectedListener: TabLayout.OnTabSelectedListener = object : TabLayout.OnTabSelectedListener {

        // Bolds the selected tab's title and records that tab's name for MainGuideLogic; a tab
        // with no custom view passes a null title to setTextBold.
        override fun onTabSelected(tab: TabLayout.Tab?) {
            val view: View? = tab?.customView
            val title: TextView? = if (tab != null && view != null) view.findViewById<TextView>(R.id.tab_title_tv) else null
            AndroidUtil.setTextBold(title, true)

            MainGuideLogic.tabShowPageName = mPagerAdapter?.getTabName(tab?.position)
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            val view: View? = tab?.customView
            val title: TextView? = if (tab != null && view != null) view.findViewById<TextView>(R.id.tab_title_tv) else null
            AndroidUtil.setTextBold(title, false)
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {}
    }

    private fun retry() {
        mMainPresenter?.onRefreshLayoutClick()
        mCurTobFrm?.retry()
    }

    private fun setUserInfo(it: UserTaskInfo?) {
        // With no user info, both balances fall back to zero text. Otherwise cash shows cash_show
        // as given, and score is formatted into the coin string resource.
        if (it == null) {
            mTopMoneyTv?.text = context?.getString(R.string.common_float_zero)
            mTopCoinTv?.text = context?.getString(R.string.task_center_user_only_coin_text, "0")
        } else {
            mTopMoneyTv?.text = it.cash_show
            mTopCoinTv?.text = context?.getString(R.string.task_center_user_only_coin_text, it.score.toString())
        }

    }

    private fun showLoading() {
        // The loading indicator is requested only while an activity is attached; the error layout
        // is hidden either way.
        activity?.let {
            mMainPresenter?.showLoading()
        }
        hideError()
    }

    public fun loadData() {
        showLoading()
        TimerLoggerUtil.addSplit("start_up", "main_frm_load_data")

        // Resets the stored failure before user info, the task list and the pager reload are
        // requested again.
        mMainViewModel?.clearFailResult()
        mMainViewModel?.updateUserInfo()
        mMainViewModel?.loadTaskList()

        mPagerAdapter?.reload()
    }


    fun hideError() {
        // INVISIBLE keeps the layout's space instead of removing it as GONE would.
        mErrorLayout?.visibility = View.INVISIBLE
    }

    fun showError() {
        // Hides the main content and shows the retry layout; showContent reverses both, and each
        // one dismisses loading.
        requireView().findViewById<CoordinatorLayout?>(R.id.main_layout)?.visibility = View.INVISIBLE
        mErrorLayout?.visibility = View.VISIBLE
        mMainPresenter?.hideLoading()
    }

    override fun showContent() {
        requireView().findViewById<CoordinatorLayout?>(R.id.main_layout)?.visibility = View.VISIBLE
        hideError()
        mMainPresenter?.hideLoading()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveGameError(event: EmptyHeartEvent?) {
        // Each EmptyHeartEvent opens a new dialog while an activity is attached.
        activity?.let { GameEmptyHeartDialog(it).show() }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMainGuideView(event: MainGuideViewEvent?) {
        // isVisible requires the fragment to be added, not hidden, and to have a visible, attached
        // view, so the guide does not start from a hidden fragment.
        if (isVisible) {
            activity?.let {
                MainGuideLogic.startGuide(it)
            }
        }
    }

    fun setPageSelected(key: String?) {
        // Only the keys "quiz" and "game" move the pager, with smooth scrolling. Any other key,
        // null, or a null index from the adapter leaves the page unchanged.
        when (key) {
            "quiz" -> {
                mPagerAdapter?.getIndexQuiz()?.let {
                    requireView().findViewById<ViewPager?>(R.id.viewpager)?.setCurrentItem(it, true)
                }
            }
            "game" -> {
                mPagerAdapter?.getIndexGame()?.let {
                    requireView().findViewById<ViewPager?>(R.id.viewpager)?.setCurrentItem(it, true)
                }
            }
        }
    }

    override fun onBackPressed(): Boolean {
        // The back-press result comes straight from MainGuideLogic.
        return MainGuideLogic.onBackPressed()
    }



}
