/*
 * Lists scratch cards and the money and token totals, all driven by ScratchListViewModel LiveData.
 * onCreate binds views, wires listeners and registers observers, and onResume requests a full
 * reload every time the screen shows. The view model's mRefreshData flag decides whether an
 * incoming list replaces the adapter data or is appended to it. Scrolling to the end asks for more
 * pages. A countdown restarts from mTime and forces a reload when it ends. Failed loads reveal a
 * tap-to-refresh bar.
 */
package com.obsanor.scratch.ui.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnobex.feature.base.publish.ISPService
import com.robinhood.ticker.TickerView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.RecyclerScrollUtil
import com.obsanor.base.widget.countdown.CountdownView
import com.obsanor.report.GameReport
import com.obsanor.scratch.R
import com.obsanor.scratch.adapter.ScratchListAdapter
import com.obsanor.scratch.model.ScratchCard
import com.obsanor.scratch.viewmodel.ScratchListViewModel
import com.obsanor.task.common.appjoint.ISPTaskMgr

@BindEventBus
class ScratchListAct : BaseSaveInfoActivity() {

    private lateinit var mBackIm: ImageView

    private lateinit var mTapToRefreshLl: LinearLayout

    /**
     * Stays null until the first list arrives, so the observers use the null check to tell the
     * first load apart from later ones.
     */
    private var mAdapter: ScratchListAdapter? = null

    private val mScratchListViewModel by lazy {
        ViewModelProvider(this).get(ScratchListViewModel::class.java)
    }

    private lateinit var mMoneyTv: TickerView

    private lateinit var mTokenTv: TickerView

    /**
     * Registered in initListener and removed again in onDestroy.
     */
    private val mScrollerMore = object : RecyclerScrollUtil() {
        override fun onLoadMore() {
            mScratchListViewModel.loadInfoMore()
        }
    }

    private var mLoadingDialog: LoadingDialog? = null

    /**
     * Both calls are null-safe. The reference is kept so that showLoadingDialog can close an
     * earlier dialog before opening another.
     */
    private fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog?.clear()
    }

    private fun initData() {
        observerData()
        ISPService.getService(ISPTaskMgr::class.java).apply {
            loadUserTaskInfo()
        }
    }

    private fun initListener() {
        mBackIm.setOnClickListener {
            finish()
        }
        // Hides the bar before reloading, so a second failure can show it again.
        mTapToRefreshLl.setOnClickListener {
            hideRefreshLayout()
            mScratchListViewModel.loadInfo(true)
        }
        findViewById<RecyclerView>(R.id.act_scratch_list_rv)?.addOnScrollListener(mScrollerMore)
        findViewById<CountdownView>(R.id.countDownView).setOnCountdownEndListener {
            mScratchListViewModel.loadInfo(true)
        }
        // remainTime arrives in milliseconds and is turned into whole seconds, so 65000 becomes
        // 65, before it is formatted into the no-cards tip.
        findViewById<CountdownView>(R.id.countDownView).setOnCountdownIntervalListener(1000L) { cv, remainTime ->
            val str = AndroidUtil.secToTime(remainTime / 1000)
            findViewById<TextView>(R.id.act_scratch_list_no_cards_tip_tv)?.text =
                getString(R.string.no_cards_tip, str)
        }
    }

    private fun initView() {
        mBackIm = findViewById(R.id.btn_back)
        mTapToRefreshLl = findViewById(R.id.tap_to_refresh_ll)
        processStatusBarHeight(findViewById(R.id.top_coin_and_cash_rl))
        mTokenTv = findViewById(R.id.tv_credits)
        mMoneyTv = findViewById(R.id.tv_money)
    }

    private fun observerData() {
        // The bar appears on a failed first load or refresh. A failed load-more leaves the list as
        // it is and shows nothing.
        mScratchListViewModel.failResult.observe(this, Observer {
            if (mAdapter == null) {
                showRefreshLayout()
            } else {
                if (mScratchListViewModel.mRefreshData) {
                    showRefreshLayout()
                }
            }
        })
        // The first list creates the adapter and layout manager. After that, a refresh replaces
        // the data and updates the empty tip, while a load-more appends without touching the tip.
        mScratchListViewModel.mScratchList.observe(this, Observer {
            if (mAdapter == null) {
                mAdapter = ScratchListAdapter(this, it)
                findViewById<RecyclerView>(R.id.act_scratch_list_rv)?.layoutManager =
                    LinearLayoutManager(this)
                findViewById<RecyclerView>(R.id.act_scratch_list_rv)?.adapter = mAdapter
                showNoCardsTip(it)
            } else {
                if (mScratchListViewModel.mRefreshData) {
                    mAdapter?.setDataList(it)
                    showNoCardsTip(it)
                } else {
                    mAdapter?.addData(it)
                }
            }
        })
        mScratchListViewModel.mMoneyValue.observe(this, Observer {
            mMoneyTv.text = it
        })
        mScratchListViewModel.mTokenValue.observe(this, Observer {
            mTokenTv.text = it
        })
        // mTime is in seconds, so 90 starts a 90000 ms countdown. stop comes first so the new
        // value restarts the timer instead of overlapping the old one.
        mScratchListViewModel.mTime.observe(this, Observer {
            findViewById<CountdownView>(R.id.countDownView).apply {
                stop()
                start(it * 1000)
            }
        })
        mScratchListViewModel.mShowLoading.observe(this, Observer {
            if (it) {
                showLoadingDialog()
            } else {
                hideLoadingDialog()
            }
        })
    }

    /**
     * Closes any previous loading dialog first, so only one is ever referenced.
     */
    private fun showLoadingDialog() {
        hideLoadingDialog()
        mLoadingDialog = LoadingDialog.showLoading(this)
    }

    /**
     * For a null or empty list the tip text is cleared, and the countdown interval listener fills
     * it in again on each tick.
     */
    private fun showNoCardsTip(list: List<ScratchCard>?) {
        if (list.isNullOrEmpty()) {
            findViewById<TextView>(R.id.act_scratch_list_no_cards_tip_tv)?.apply {
                visibility = View.VISIBLE
                text = ""
            }
        } else {
            findViewById<TextView>(R.id.act_scratch_list_no_cards_tip_tv)?.apply {
                visibility = View.GONE
            }
        }
    }

    private fun showRefreshLayout() {
        mTapToRefreshLl.visibility = View.VISIBLE
    }

    private fun hideRefreshLayout() {
        mTapToRefreshLl.visibility = View.GONE
    }

    /**
     * setContentView must come before initView, and initView before initListener, because the
     * lateinit views are assigned there.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUiStatusBar()
        setContentView(R.layout.act_scratch_list)
        initView()
        initListener()
        initData()
        GameReport.pageShowScratchList()
    }

    override fun onDestroy() {
        // Detaches the scroll listener so it no longer calls into the view model after the
        // activity is gone.
        findViewById<RecyclerView>(R.id.act_scratch_list_rv)?.removeOnScrollListener(mScrollerMore)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        mScratchListViewModel.loadInfo(true)
    }

    companion object {
        /**
         * Does nothing when the context is null.
         */
        fun launch(act: Context?) {
            act?.startActivity(Intent(act, ScratchListAct::class.java))
        }
    }
}
