/*
 * Shows one scratch card. It reads the item id and reward type from the launching intent, asks
 * ScratchDetailViewModel for the detail and renders it, showing a loading dialog during requests
 * and a tap-to-refresh row after failures. After onCreate, the view model's LiveData drive the
 * screen: detail data, reward-ad requests, loading state, and the money and token tickers. Leaving
 * by the back button or the back key goes through checkShowAdToFinish, which may show a reward ad
 * before finishing. openScratchCardReward is public and passes the stored id and reward type to
 * the view model's getReward.
 */
package com.obsanor.scratch.ui.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ixnobex.feature.base.publish.ISPService
import com.robinhood.ticker.TickerView
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.ui.dialog.LoadingDialog
import com.obsanor.config.AdConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.GameReport
import com.obsanor.scratch.R
import com.obsanor.scratch.viewmodel.ScratchDetailViewModel
import com.obsanor.scratch.widget.ScratchContainer
import com.obsanor.task.common.appjoint.ISPTaskMgr

@BindEventBus
class ScratchDetailAct : BaseSaveInfoActivity() {

    /**
     * Built lazily, so the provider is queried only on first use; ViewModelProvider(this) hands
     * back the same instance across configuration changes.
     */
    private val mScratchDetailViewModel by lazy {
        ViewModelProvider(this).get(ScratchDetailViewModel::class.java)
    }

    private lateinit var mMoneyTv: TickerView
    private lateinit var mTokenTv: TickerView
    private lateinit var mTapToRefreshLl: LinearLayout

    /**
     * Set once the showRewardAd observer has shown the ad; after that, leaving the screen finishes
     * at once without a second ad.
     */
    private var hadShowAd = false
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Filled from the intent in initData and null when the extra is absent, which
     * openScratchCardReward treats as nothing to claim.
     */
    private var mItemId: String? = ""
    private var mRewardType: String? = ""
    private lateinit var mBackIm: ImageView

    companion object {
        const val ITEM_ID = "item_id"
        const val REWARD_TYPE = "reward_type"

        /**
         * With a null context no activity starts; both values travel as string extras that
         * initData reads back.
         */
        fun launch(context: Context?, itemId: String?, rewardType: String?) {
            val intent = Intent(context, ScratchDetailAct::class.java).apply {
                putExtra(ITEM_ID, itemId)
                putExtra(REWARD_TYPE, rewardType)
            }
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUiStatusBar()
        setContentView(R.layout.act_scratch_card_detail)
        // Views are bound before initListener and initData, because both use the lateinit views.
        initView()
        initListener()
        initData()
        GameReport.pageShowScratchDetail()
    }

    /**
     * Finishes at once if the reward ad was already shown or the view model needs no ad. Otherwise
     * it shows the placement ad and finishes from its first callback, or from the second one when
     * that reports true.
     */
    private fun checkShowAdToFinish() {
        if (hadShowAd) {
            finish()
            return
        }

        if (mScratchDetailViewModel.needShowAd) {
            val adLogic = AdLogic.getInstance()
            // Readiness and loading state are sampled before show so AdReport records them as they
            // were when the user asked to watch.
            val res = adLogic.isAdReady("scratch_card_reward_dialog_reward")
            val loading = adLogic.isAdLoading("scratch_card_reward_dialog_reward")

            adLogic.show(this, "scratch_card_reward_dialog_reward", {
                adLogic.resetCallBk()
                finish()
            }) {
                if (it) {
                    finish()
                }
            }
            AdReport.userToWatch("scratch_card_reward_dialog_reward", res, loading, AdConfigLogic.isRandomUpload())
        } else {
            finish()
        }
    }

    /**
     * Does nothing when no dialog exists, because both calls are null-safe.
     */
    private fun hideLoadingDialog() {
        mLoadingDialog?.dismiss()
        mLoadingDialog?.clear()
    }

    private fun hideRefreshLayout() {
        mTapToRefreshLl.visibility = View.GONE
    }

    private fun initData() {
        // Observers are attached before loadDetail is started; the dialog shown here is hidden by
        // either the detail observer or the failure observer.
        showLoadingDialog()
        observerData()
        mItemId = intent?.getStringExtra(ITEM_ID)
        mRewardType = intent?.getStringExtra(REWARD_TYPE)
        mScratchDetailViewModel.loadDetail(mItemId)

        //预加载数据
        ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo()
    }

    private fun initListener() {
        mBackIm.setOnClickListener {
            checkShowAdToFinish()
        }

        // Retries with the same mItemId; if the reload fails, failResult shows the row again.
        mTapToRefreshLl.setOnClickListener {
            showLoadingDialog()
            hideRefreshLayout()
            mScratchDetailViewModel.loadDetail(mItemId)
        }
    }

    private fun initView() {
        mBackIm = findViewById(R.id.btn_back)
        mTapToRefreshLl = findViewById(R.id.tap_to_refresh_ll)
        mTokenTv = findViewById(R.id.tv_credits)
        mMoneyTv = findViewById(R.id.tv_money)
        moveStatusBarHeight(findViewById(R.id.top_coin_and_cash_rl))
    }

    private fun observerData() {
        mScratchDetailViewModel.failResult.observe(this, Observer {
            hideLoadingDialog()
            showRefreshLayout()
        })

        mScratchDetailViewModel.scratchDetail.observe(this, Observer {
            hideLoadingDialog()
            // Reward type "1" selects the big token icon and "2" the big money icon; any other
            // value keeps the layout's image.
            if (mRewardType == "1") {
                findViewById<AppCompatImageView>(R.id.item_scratch_card_type_src)?.setImageResource(R.drawable.ic_token_big)
            } else if (mRewardType == "2") {
                findViewById<AppCompatImageView>(R.id.item_scratch_card_type_src)?.setImageResource(R.drawable.ic_money_big)
            }
            // Prefixes the card's max with a plus sign, e.g. max 500 shows "+500".
            findViewById<TextView>(R.id.item_scratch_card_quota)?.setText("+${it?.max}")

            val container = findViewById<ScratchContainer>(R.id.act_scratch_detail_container)
            container?.setCardInfoList(it?.iconList)

            LoadImageUtil.loadImage(this, it?.targetIcon, findViewById<AppCompatImageView>(R.id.item_scratch_card_target_icon))
        })

        // Unlike checkShowAdToFinish, this shows the ad with no callbacks and only marks
        // hadShowAd.
        mScratchDetailViewModel.showRewardAd.observe(this, Observer {
            if (it) {
                hadShowAd = true
                var adLogic = AdLogic.getInstance()
                var res = adLogic.isAdReady("scratch_card_reward_dialog_reward")
                var loading = adLogic.isAdLoading("scratch_card_reward_dialog_reward")

                adLogic.show(this, "scratch_card_reward_dialog_reward")

                AdReport.userToWatch("scratch_card_reward_dialog_reward", res, loading, AdConfigLogic.isRandomUpload())
            }
        })

        // true hides the dialog and false shows a fresh one.
        mScratchDetailViewModel.hideLoadingDialog.observe(this, Observer {
            if (it) {
                hideLoadingDialog()
            } else {
                showLoadingDialog()
            }
        })

        mScratchDetailViewModel.mMoneyValue.observe(this, Observer {
            mMoneyTv.text = it
        })

        mScratchDetailViewModel.mTokenValue.observe(this, Observer {
            mTokenTv.text = it
        })
    }

    private fun showLoadingDialog() {
        // Dismissing first keeps at most one dialog tracked, so mLoadingDialog never drops a
        // dialog that is still visible.
        hideLoadingDialog()
        mLoadingDialog = LoadingDialog.showLoading(this)
    }

    private fun showRefreshLayout() {
        mTapToRefreshLl.visibility = View.VISIBLE
    }

    /**
     * The back key follows the same ad check as the back button instead of finishing directly.
     */
    override fun onBackPressed() {
        checkShowAdToFinish()
    }

    fun openScratchCardReward() {
        if (mItemId.isNullOrEmpty()) {
            return
        }
        // The !! cannot throw, because the check above rules out null.
        mScratchDetailViewModel.getReward(mItemId!!, mRewardType)
    }
}
