/*
 * Runs the lucky-spin wheel screen: it shows coin and cash balances, the free and paid spin
 * buttons with their remaining-count labels, and the wheel's prize texts, all pushed in by a
 * presenter through the contract's view methods. A tap on a spin button goes through a chain of
 * guards in showRotateAnimator before the presenter is asked for a reward. The presenter is
 * expected to start the wheel animation and later call handleFinishRotate with the result. That
 * method picks a reward, retry or try-again dialog, and after a reward dialog closes, a rewarded
 * ad may be shown. The presenter and the animation helper are created in onActivityCreated, after
 * onViewCreated has bound the top-bar views, and both are released in onDestroy.
 */
package com.obsanor.promotion.ui.frm

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.library.base.utils.NetworkUtil
import com.robinhood.ticker.TickerView
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.LogUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.promotion.R
import com.obsanor.promotion.logic.TurnAnimLogic
import com.obsanor.promotion.logic.TurnDialogLogic
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.report.AdReport
import com.obsanor.report.promotion.LotteryReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.logic.RewardDialogLogic
import com.obsanor.task.logic.act.ActFinishLogic
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.obsanor.promotion.turntable.widget.WheelImgView

/**
 * 大转盘界面
 */
class TurnFrm : BaseFragment(), TurnFrmContract.View, View.OnClickListener {

    lateinit var mMoneyText: TickerView
    lateinit var mCoinText: TickerView
    lateinit var mBackView: ImageView
    var mPresenter: TurnFrmContract.Presenter? = null
    /**
     * Guards showRotateAnimator against starting a second spin; handleFinishRotate clears it when
     * a spin ends.
     */
    var isRotating = false // 是否正在转动
    /**
     * Created in onActivityCreated from the ring and pointer views, so it is null before then and
     * every call on it is null-safe.
     */
    var mTurnAnimLogic: TurnAnimLogic? = null

    /**
     * Top bar holding the balances; onViewCreated pads it down by the status bar height.
     */
    lateinit var mTopRootRl: RelativeLayout

    // The views of frm_turn, looked up in the fragment's view (null before it exists).
    private val btn_pointer get() = view?.findViewById<AppCompatImageView>(R.id.btn_pointer)
    private val fee_btn_count_tv get() = view?.findViewById<TextView>(R.id.fee_btn_count_tv)
    private val free_remain_count_ad_ic get() = view?.findViewById<ImageView>(R.id.free_remain_count_ad_ic)
    private val free_remain_count_ll get() = view?.findViewById<LinearLayout>(R.id.free_remain_count_ll)
    private val free_remain_count_tv get() = view?.findViewById<TextView>(R.id.free_remain_count_tv)
    private val img_ring get() = view?.findViewById<AppCompatImageView>(R.id.img_ring)
    private val img_wheel get() = view?.findViewById<WheelImgView>(R.id.img_wheel)
    private val remain_count get() = view?.findViewById<TextView>(R.id.remain_count)
    private val turn_fee_btn get() = view?.findViewById<TextView>(R.id.turn_fee_btn)
    private val turn_table_rules_btn get() = view?.findViewById<View>(R.id.turn_table_rules_btn)

    /**
     * Adds nothing beyond the base class; the view lookups above already handle the view going
     * away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Must run after initView, since mBackView is lateinit and would throw if read earlier.
     */
    private fun initListener() {
        mBackView.setOnClickListener(this)
        free_remain_count_ll?.setOnClickListener(this)
        turn_fee_btn?.setOnClickListener(this)
        turn_table_rules_btn?.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mCoinText = view.findViewById(R.id.tv_credits)
        mMoneyText = view.findViewById(R.id.tv_money)
        mBackView = view.findViewById(R.id.btn_back)
        mTopRootRl = view.findViewById(R.id.top_coin_and_cash_rl)
    }

    /**
     * The reward dialog helper is a shared instance, so its dismiss listener is cleared here;
     * otherwise it would keep pointing at this destroyed fragment.
     */
    override fun onDestroy() {
        mPresenter?.onDestroy()
        mTurnAnimLogic?.onDestroy()
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
        super.onDestroy()
    }

    override fun setCoinNum(coinNum: String?) {
        mCoinText.setText(coinNum)
    }

    override fun setMoneyNum(moneyNum: String?) {
        mMoneyText.setText(moneyNum)
    }

    override fun setLotteryList(list: List<LotteryInfo>?) {
        img_wheel?.setRewardText(list)
    }

    override fun showAdsNotReadyDialog() {
        TurnDialogLogic.showAdsNotReadyDialog(activity, childFragmentManager)
    }

    /**
     * Passes the presenter and this fragment to the animation helper along with the wheel view.
     */
    override fun startRotateAnim() {
        mTurnAnimLogic?.startRotateAnim(mPresenter, this, img_wheel)
    }

    /**
     * 设置免费按钮次数
     */
    override fun setCount(count: Int, maxRotate: Int) {
        // Formats the spin_chances string with both numbers, for example count 2 and maxRotate 5
        // give the text with "2" and "5" filled in, which is then parsed as HTML. When there is no
        // context the result is null and the label is cleared.
        val remainCount = context?.getString(R.string.spin_chances, count.toString(), maxRotate.toString())
        if (remainCount.isNullOrEmpty()) {
            free_remain_count_tv?.text = ""
        } else {
            free_remain_count_tv?.text = AndroidUtil.fromHtml(remainCount)
        }
    }

    override fun setFeeBtnCount(count: Int, max: Int) {
        // Same formatting as setCount, but for the label under the paid spin button.
        val remainCount = context?.getString(R.string.spin_chances, count.toString(), max.toString())
        if (remainCount.isNullOrEmpty()) {
            fee_btn_count_tv?.text = ""
        } else {
            fee_btn_count_tv?.text = AndroidUtil.fromHtml(remainCount)
        }
    }

    override fun showQuickSpinBtn() {
        turn_fee_btn?.visibility = View.VISIBLE
        fee_btn_count_tv?.visibility = View.VISIBLE
        try {
            // When the paid button is shown, the free button row is constrained from the parent's
            // start to the paid button's start, so the two sit side by side.
            val flp = free_remain_count_ll?.layoutParams as? ConstraintLayout.LayoutParams
            if (flp != null) {
                flp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                flp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                flp.rightToLeft = R.id.turn_fee_btn
                flp.endToStart = R.id.turn_fee_btn
            }
            // Centres the count label on the free button row instead of on the whole parent.
            val flp2 = free_remain_count_tv?.layoutParams as? ConstraintLayout.LayoutParams
            if (flp2 != null) {
                flp2.leftToLeft = R.id.free_remain_count_ll
                flp2.startToStart = R.id.free_remain_count_ll
                flp2.rightToRight = R.id.free_remain_count_ll
                flp2.endToEnd = R.id.free_remain_count_ll
            }
        } catch (e: Exception) {
            // Layout problems are only logged, so the screen stays up with whatever constraints
            // were already applied.
            LogUtil.e(e)
        }
    }

    override fun hideQuickSpinBtn() {
        turn_fee_btn?.visibility = View.GONE
        fee_btn_count_tv?.visibility = View.GONE
        try {
            // With the paid button gone, the free row and its count label both span the parent and
            // are centred.
            val flp = free_remain_count_ll?.layoutParams as? ConstraintLayout.LayoutParams
            if (flp != null) {
                flp.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                flp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                flp.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                flp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            val flp3 = free_remain_count_tv?.layoutParams as? ConstraintLayout.LayoutParams
            if (flp3 != null) {
                flp3.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                flp3.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                flp3.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
                flp3.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
        // Keeps the balance bar below the status bar.
        moveStatusBarHeightWithPadding(mTopRootRl)
    }

    override fun onBackPressed(): Boolean {
        // Sends the system back press down the same presenter path as the back button.
        mPresenter?.onToFinishActivity()
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                mPresenter?.onToFinishActivity()
            }

            R.id.free_remain_count_ll -> {
                showRotateAnimator(false)
            }

            R.id.turn_fee_btn -> {
                showRotateAnimator(true)
            }

            // The rules button id is read through its lookup rather than a constant.
            turn_table_rules_btn?.id -> {
                TurnDialogLogic.showRulesDialog(activity)
            }

            else -> {}
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The return inside the block leaves onCreateView at once with the inflated view. If
        // inflating throws, the error is logged and the fragment gets a null view.
        return kotlin.runCatching {
            return inflater.inflate(R.layout.frm_turn, container, false)
        }.onFailure {
            LogUtil.e(it)
        }.getOrNull()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Built here, after onViewCreated, so loadData can update views that already exist.
        mPresenter = TurnFrmPresenter(activity, this)
        mPresenter?.loadData()
        LotteryReport.pageShowLucyLottery()
        // Needs the ring and pointer views, which is why it is created only after the layout is
        // inflated.
        mTurnAnimLogic = TurnAnimLogic(img_ring, btn_pointer)
    }

    override fun setFeeBtnFinished() {
        turn_fee_btn?.setText(R.string.finished)
        // The grey text colour is applied only when an activity is attached.
        activity?.let { actNonNull -> turn_fee_btn?.setTextColor(ContextCompat.getColor(actNonNull, R.color.color_4D4D4D)) }
        turn_fee_btn?.setBackgroundResource(R.drawable.turntable_btn_disable_bg)
    }

    /**
     * Uses the same disabled visuals as the not-ready state, but with the finished text.
     */
    override fun setRemainCountBtnFinished() {
        setFreeBtnLlBg(R.drawable.turntable_btn_disable_bg)
        setFreeBtnText(R.string.finished)
        setFreeBtnColor(R.color.color_4D4D4D)
        setFreeBtnAdIc(R.drawable.ic_watch_ad_disable)
    }

    /**
     * True gives the free-spin look; false shows the not-ready text with the disabled background,
     * colour and ad icon.
     */
    override fun setRemainCountBtnEnable(isEnable: Boolean) {
        if (isEnable) {
            setFreeBtnLlBg(R.drawable.turntable_btn_enable_bg)
            setFreeBtnText(R.string.free_spin)
            setFreeBtnColor(R.color.turn_table_btn_normal_color)
            setFreeBtnAdIc(R.drawable.ic_watch_ad_enable)
        } else {
            setFreeBtnLlBg(R.drawable.turntable_btn_disable_bg)
            setFreeBtnText(R.string.not_ready)
            setFreeBtnColor(R.color.color_4D4D4D)
            setFreeBtnAdIc(R.drawable.ic_watch_ad_disable)
        }
    }

    private fun setFreeBtnAdIc(@DrawableRes id: Int) {
        free_remain_count_ad_ic?.setImageResource(id)
    }

    private fun setFreeBtnText(@StringRes resId: Int) {
        remain_count?.setText(resId)
    }

    private fun setFreeBtnLlBg(@DrawableRes id: Int) {
        free_remain_count_ll?.setBackgroundResource(id)
    }

    /**
     * Resolves the colour through the activity, so nothing changes when the fragment is detached.
     */
    private fun setFreeBtnColor(@ColorRes colorId: Int) {
        activity?.let { act ->
            remain_count?.setTextColor(ContextCompat.getColor(act, colorId))
        }
    }

    override fun setQuickConst(coins: Int?) {
        // A null cost clears the label; 100 coins, for example, fills fee_btn_text with "100".
        if (coins == null) {
            turn_fee_btn?.text = null
        } else {
            turn_fee_btn?.text = activity?.getString(R.string.fee_btn_text, coins.toString())
        }
    }

    private fun checkNetwork(): Boolean {
        // When offline, shows the network error dialog and reports failure, which stops the spin.
        return if (!NetworkUtil.isNetworkConected(context)) {
            TurnDialogLogic.showNetErrDialog(activity, childFragmentManager)
            false
        } else {
            true
        }
    }

    /**
     * Checks run in a fixed order: a spin already running, no presenter, the click report (cost or
     * free), network, the presenter's lottery-info check, the remaining count for this kind of
     * spin, and for free spins only, whether the presenter sends the user to an ad first. Only
     * when none of these stops it is the reward requested.
     */
    private fun showRotateAnimator(userFee: Boolean) {
        if (isRotating) {
            return
        }
        val presenter = mPresenter ?: return
        if (userFee) {
            LotteryReport.lotterySpinClick("cost")
        } else {
            LotteryReport.lotterySpinClick("free")
        }
        if (!checkNetwork()) {
            return
        }

        if (presenter.checkLotteryInfoSuc()) {
            LotteryReport.lotterySpinResRewardErr()
            return
        }

        // When no count is left, the times-full dialog is shown and reported, tagged with the spin
        // kind.
        if (!presenter.checkCount(userFee)) {
            showTimesFullDialog()
            LotteryReport.lotterySpinResTimesFull(userFee)
            return
        }

        if (!userFee && presenter.checkGoViewAd()) {
            return
        }
        mPresenter?.getLotteryReward(userFee)
    }

    fun handleFinishRotate(lotteryInfo: LotteryInfo?) {
        // A missing result or quota becomes -1, which takes the no-win path below.
        val winCoins = lotteryInfo?.quota?.toFloat() ?: -1f
        // Dialogs are shown only while the fragment is resumed. Otherwise the result is only
        // reported and task info is reloaded.
        if (isResumed) {
            // 中奖了
            if (winCoins - 0 > 0.00001f) {
                if (lotteryInfo?.type == "4") {
                    showCashRewardDialog(winCoins)
                } else if (lotteryInfo?.type == "2") {
                    showRewardDialog(winCoins)
                }
                mPresenter?.resetNeedShowAdAfterReward()
                TaskGatherReport.gcTaskSucLuckySpin()
            } else {
                // 未中奖
                if (mPresenter != null) {
                    // When the presenter says a retry dialog is due, it offers to spin again with
                    // the same paid or free choice. In every other case, including no presenter,
                    // the plain try-again dialog is shown.
                    if (mPresenter?.checkToShowRetryDialog() == true) {
                        showNetworkDialog(mPresenter?.getIsUseFee() == true)
                    } else {
                        showTryAgainDialog()
                    }
                } else {
                    showTryAgainDialog()
                }
                mPresenter?.reportGoSpinData(winCoins, false, false)
                ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
            }
            PLog.d(TAG, "showLotteryAnimator: credits = $winCoins")
            // Restarts the idle pointer animation once the result has been handled.
            showPointerAnimatorIfNeed()
        } else {
            mPresenter?.reportGoSpinData(winCoins, false, false)
            ISPService.getService(ISPTaskMgr::class.java).loadUserTaskInfo(true)
        }
        // Cleared on every path, so another spin can start.
        isRotating = false
    }

    /**
     * Called when a reward dialog closes. It reports the attempt to watch the close-dialog ad
     * placement, and then either reports the spin straight away when no ad is ready, or shows the
     * ad and reports the spin with its result.
     */
    private fun handleWinReward(winCoins: Float) {
        // 领完奖励后，广告已就绪时展示广告
        val rewardNeedServerReward = "turn_table_page_close_dialog_reward"
        val adReady = AdLogic.getInstance().isAdReady(rewardNeedServerReward)
        val adIsLoading = AdLogic.getInstance().isAdLoading(rewardNeedServerReward)
        AdReport.userToWatch(rewardNeedServerReward, adReady, adIsLoading, AdConfigLogic.isRandomUpload())

        if (!adReady) {
            mPresenter?.reportGoSpinData(winCoins, adReady, false)
            return
        }
        AdLogic.getInstance().show(activity, rewardNeedServerReward, { result ->
            AdLogic.getInstance().resetCallBk()
            mPresenter?.reportGoSpinData(winCoins, true, result)
        }, null)
    }

    private fun showTryAgainDialog() {
        TurnDialogLogic.showTryAgainDialog(activity, childFragmentManager)
    }

    private fun showNetworkDialog(userFee: Boolean) {
        // The dialog passes back which kind of spin to retry, and that goes through the full guard
        // chain again.
        TurnDialogLogic.showNetworkDialog(userFee, activity) { useFee ->
            showRotateAnimator(useFee)
        }
    }

    private fun showCashRewardDialog(granted: Float) {
        // Registers a one-time listener that removes itself and then moves on to the optional ad.
        // It is set before the finish flow runs so that closing the dialog is caught.
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(object : RewardDialogLogic.RewardDialogDismissListener {
            override fun onDismiss() {
                RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
                handleWinReward(granted)
            }
        })
        // The cash amount is passed as a decimal string, for example 0.5 becomes "0.5".
        ActFinishLogic.onActFinish(activity, true, "gc_lottery_spin", granted.toString(), "2",
                "gc_lottery_spin", true, false)
    }

    private fun showRewardDialog(granted: Float) {
        RewardDialogLogic.getInstance().setRewardDialogDismissListener(object : RewardDialogLogic.RewardDialogDismissListener {
            override fun onDismiss() {
                RewardDialogLogic.getInstance().setRewardDialogDismissListener(null)
                handleWinReward(granted)
            }
        })

        // The coin amount is cut to a whole number, for example 30.0 becomes "30".
        ActFinishLogic.onActFinish(activity, true, "gc_lottery_spin", granted.toInt().toString(), "1",
                "gc_lottery_spin", true, false)
    }

    override fun getPresenter(): TurnFrmContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: TurnFrmContract.Presenter?) {
        mPresenter = presenter
    }

    private fun showPointerAnimatorIfNeed() {
        // Cancels first so that only one pointer animation runs at a time.
        cancelPointAnimator()
        mTurnAnimLogic?.startPointerAnim()
    }

    private fun cancelPointAnimator() {
        mTurnAnimLogic?.cancelPointAnimator()
    }

    private fun showTimesFullDialog(){
        TurnDialogLogic.showTimesFullDialog(activity,childFragmentManager)
    }

    override fun onResume() {
        super.onResume()
        // Restarts the pointer animation and resumes the helper each time the screen comes back.
        showPointerAnimatorIfNeed()
        mTurnAnimLogic?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Lets the animation helper pause while the screen is not visible.
        mTurnAnimLogic?.onPause()
    }

    companion object {
        /**
         * Log tag used by the finish-rotate debug log.
         */
        const val TAG = "TurnFrm"
    }
}
