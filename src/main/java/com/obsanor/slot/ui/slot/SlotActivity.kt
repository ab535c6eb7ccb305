/*
 * Runs a three-reel slot machine screen as the View half of a presenter contract, with
 * SlotPresenter created in onCreate and driving nearly everything through the override callbacks.
 * A spin has two phases: startJustScroll starts the reels one after another, and startScroll(num)
 * then turns each reel by an amount taken from one digit of a three-digit number. If that number
 * arrives before all three reels have started, it is parked in mScrollRewardNum and replayed by
 * the last staggered step. Only the right reel reports scroll events, and its finish is passed to
 * the presenter as scrollFinish. Clicks and the back key are forwarded to the presenter rather
 * than handled here.
 */
package com.obsanor.slot.ui.slot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.robinhood.ticker.TickerView
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.AndroidUtil
import com.obsanor.promotion.logic.TurnDialogLogic
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.report.GameReport
import com.obsanor.slot.R
import com.obsanor.slot.adapter.SlotMachineAdapter
import com.obsanor.slot.ui.dialog.SlotRulesDialog
import com.obsanor.slot.widget.OnWheelScrollListener
import com.obsanor.slot.widget.SlotBtnFrameLayout
import com.obsanor.slot.widget.WheelView

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@BindEventBus
class SlotActivity : BaseSaveInfoActivity(), SlotContract.View, View.OnClickListener {

    /**
     * Attached only to the right reel, whose 7000 ms animation is the longest of the three, so its
     * finish is the point where the presenter is told the spin is over; the start callback does
     * nothing.
     */
    private val mScrollingListener = object : OnWheelScrollListener {
        override fun onScrollingStarted(wheel: WheelView?) {

        }

        override fun onScrollingFinished(wheel: WheelView?) {
            mPresenter?.scrollFinish()
        }

    }

    private var mBackIm: ImageView? = null
    private var mTopRl: RelativeLayout? = null
    private var mCoinText: TickerView? = null
    private var mMoneyText: TickerView? = null

    /**
     * Set true only once all three reels have begun their initial spin; startScroll queues its
     * number while this is false.
     */
    private var mJustScrollStarted = false
    /**
     * Result waiting for the reels to finish starting; 0 means nothing is pending.
     */
    private var mScrollRewardNum = 0

    /**
     * Digit each reel last landed on, used to work out how far the next spin turns; all three
     * start at 1 and resetSlotRewardNum puts them back to 1.
     */
    private var mLastLeftNum = 1
    private var mLastCenterNum = 1
    private var mLastRightNum = 1

    companion object {
        /**
         * Durations in milliseconds passed to WheelView.scroll, larger for each reel further
         * right.
         */
        const val ANIM_TIME_LEFT = 5000
        const val ANIM_TIME_CENTER = 6000
        const val ANIM_TIME_RIGHT = 7000

        /**
         * With a null context the safe call starts nothing.
         */
        @JvmStatic
        fun launch(context: Context?) {
            val intent = Intent(context, SlotActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setUiStatusBar()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_slot)
        initView()
        // Runs after initView so mTopRl has already been looked up.
        processStatusBarHeight(mTopRl)
        // Each button frame is linked to its inner view and tagged "spin" or "fee" to tell the two
        // apart.
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.setLinkView(findViewById(R.id.act_slot_btn_fl_rl))
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.setTag("spin")

        findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setLinkView(findViewById(R.id.act_slot_fee_btn_tv))
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setTag("fee")
        setListener()
        // The presenter is created only after the views and listeners exist, so its first
        // callbacks find them ready.
        mPresenter = SlotPresenter(this, this)
        mPresenter?.loadData()
        GameReport.pageShowSlot()
    }

    private fun initView() {
        mBackIm = findViewById(R.id.btn_back)
        mTopRl = findViewById(R.id.top_coin_and_cash_rl)
        mCoinText = findViewById(R.id.tv_credits)
        mMoneyText = findViewById(R.id.tv_money)
    }

    /**
     * All three reels share the same item list; the listener is removed before it is added so
     * repeated calls register it only once.
     */
    override fun initWheel(list: List<LotteryInfo>) {
        initWheel(findViewById(R.id.act_slot_left), list)
        initWheel(findViewById(R.id.act_slot_center), list)
        initWheel(findViewById(R.id.act_slot_right), list)


        findViewById<WheelView>(R.id.act_slot_right)?.removeScrollingListener(mScrollingListener)
        findViewById<WheelView>(R.id.act_slot_right)?.addScrollingListener(mScrollingListener)
    }

    /**
     * Each reel shows three cyclic items, is disabled, has no shadows and starts on the last item
     * of the list without animation.
     */
    private fun initWheel(wheelView: WheelView?, list: List<LotteryInfo>) {
        wheelView?.viewAdapter = SlotMachineAdapter(this, list)
        wheelView?.visibleItems = 3
        wheelView?.setCyclic(true)
        wheelView?.setEnabled(false)
        wheelView?.setDrawShadows(false)
        wheelView?.setCurrentItem(list.size - 1, false)
    }

    override fun resetSlotRewardNum() {
        mLastLeftNum = 1
        mLastCenterNum = 1
        mLastRightNum = 1
    }

    /**
     * Staggers the start: left at once, center after 80 ms, right after 160 ms, each switched back
     * to Dispatchers.Main before touching views.
     */
    override fun startJustScroll() {
        // Cleared first so a result arriving during the stagger is queued rather than applied to
        // reels that have not started.
        mJustScrollStarted = false
        justScrollWheel(findViewById(R.id.act_slot_left))

        GlobalScope.launch {
            delay(80)
            withContext(Dispatchers.Main) {
                justScrollWheel(findViewById(R.id.act_slot_center))
            }
        }

        GlobalScope.launch {
            delay(160)
            withContext(Dispatchers.Main) {
                justScrollWheel(findViewById(R.id.act_slot_right))
                // The flag is raised only after the right reel starts; any number queued meanwhile
                // is applied here, and a queued value of 0 or less is never replayed.
                mJustScrollStarted = true
                if (mScrollRewardNum > 0) {
                    startScroll(mScrollRewardNum)
                }
            }
        }
    }

    /**
     * Each digit of a three-digit num picks one reel's turn: a fixed base (50, 70, 90) plus new
     * digit minus previous digit. For num 352 after a reset, the turns are 52, 74 and 91, and the
     * stored digits become 3, 5, 2. A later 417 then turns the left reel 50 + 4 - 3 = 51. Numbers
     * of any other length move no reel, though the pending value is still cleared.
     */
    override fun startScroll(num: Int) {
        // Called too early: remember num and let startJustScroll replay it once the right reel has
        // started.
        if (!mJustScrollStarted) {
            mScrollRewardNum = num
            return
        }
        mScrollRewardNum = 0
        val numStr = num.toString()
        if (numStr.length == 3) {
            val rateLeftNum = numStr[0].toString().toInt()
            mixWheel(findViewById(R.id.act_slot_left), 50 + rateLeftNum - mLastLeftNum, ANIM_TIME_LEFT)
            mLastLeftNum = rateLeftNum
            val rateCenterNum = numStr[1].toString().toInt()
            mixWheel(findViewById(R.id.act_slot_center), 70 + rateCenterNum - mLastCenterNum, ANIM_TIME_CENTER)
            mLastCenterNum = rateCenterNum
            val rateRightNu = numStr[2].toString().toInt()
            mixWheel(findViewById(R.id.act_slot_right), 90 + rateRightNu - mLastRightNum, ANIM_TIME_RIGHT)
            mLastRightNum = rateRightNu
        }
    }

    /**
     * TickerView animates from the old text to the new one.
     */
    override fun setCoinNum(text: String?, cash: String?) {
        mCoinText?.setText(text)
        mMoneyText?.setText(cash)
    }

    /**
     * The tip is passed through AndroidUtil.fromHtml, so it may carry markup.
     */
    override fun setFreeBtnCountInfo(countTip: String) {
        findViewById<TextView>(R.id.act_slot_free_count_tv)?.text = AndroidUtil.fromHtml(countTip)
    }

    override fun setFeeBtnCountInfo(countTip: String) {
        findViewById<TextView>(R.id.act_slot_fee_count_tv)?.text = AndroidUtil.fromHtml(countTip)
    }

    /**
     * Disabling also replaces the label with the "finished" string, but enabling does not put a
     * label back; setFeeBtnText sets it.
     */
    override fun setFeeBtnState(enable: Boolean) {
        if (enable) {
            findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setBackgroundResource(R.drawable.ic_slot_btn_normal)
            findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setAdEnable(true)
            findViewById<TextView>(R.id.act_slot_fee_btn_tv)?.setTextColor(ContextCompat.getColor(this, R.color.text_color_black))
        } else {
            findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setBackgroundResource(R.drawable.ic_slot_btn_un_normal)
            findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.setAdEnable(false)
            findViewById<TextView>(R.id.act_slot_fee_btn_tv)?.setText(R.string.finished)
            findViewById<TextView>(R.id.act_slot_fee_btn_tv)?.setTextColor(ContextCompat.getColor(this, R.color.color_4D4D4D))
        }
    }

    override fun setFeeBtnText(text: String?) {
        findViewById<TextView>(R.id.act_slot_fee_btn_tv)?.text = AndroidUtil.fromHtml(text)
    }

    /**
     * Drives the free-spin button; when disabled it reads "not ready", while
     * setRemainCountBtnFinished shows "finished" with the same disabled look.
     */
    override fun setRemainCountBtnEnable(enable: Boolean) {
        if (enable) {
            setFreeBtnLlBg(R.drawable.ic_slot_free_btn_normal, enable)
            setFreeBtnText(R.string.free)
            setFreeBtnColor(R.color.text_color_black)
        } else {
            setFreeBtnLlBg(R.drawable.ic_slot_free_btn_un_normal, enable)
            setFreeBtnText(R.string.not_ready)
            setFreeBtnColor(R.color.color_4D4D4D)
        }
    }

    override fun setRemainCountBtnFinished() {
        setFreeBtnLlBg(R.drawable.ic_slot_free_btn_un_normal, false)
        setFreeBtnText(R.string.finished)
        setFreeBtnColor(R.color.color_4D4D4D)
    }

    private fun setFreeBtnLlBg(resId: Int, isEnable: Boolean) {
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.setBackgroundResource(resId)
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.setAdEnable(isEnable)
    }

    private fun setFreeBtnText(textId: Int) {
        findViewById<TextView>(R.id.act_slot_free_btn_tv)?.setText(textId)
    }

    private fun setFreeBtnColor(colorId: Int) {
        findViewById<TextView>(R.id.act_slot_free_btn_tv)?.setTextColor(ContextCompat.getColor(this, colorId))
    }

    private fun setListener() {
        mBackIm?.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.act_slot_rules_layout).setOnClickListener(this)
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl).setOnClickListener(this)
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl).setOnClickListener(this)
    }

    override fun showAdsNotReadyDialog() {
        TurnDialogLogic.showAdsNotReadyDialog(this, supportFragmentManager)
    }

    /**
     * super is not called; the presenter decides whether the activity closes.
     */
    override fun onBackPressed() {
        mPresenter?.checkToFinishActivity()
    }

    /**
     * Except for the back button, each branch compares against an id looked up at click time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                mPresenter?.checkToFinishActivity()
            }

            findViewById<LinearLayout>(R.id.act_slot_rules_layout)?.id -> {
                SlotRulesDialog(this).show()
            }

            findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.id -> {
                mPresenter?.clickToScroll()
            }

            findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.id -> {
                mPresenter?.clickToFeeScroll()
            }
        }
    }

    /**
     * Shows the fee button and its count, and stops centering the free button and its count text
     * so the two buttons can sit side by side. A subject of 0 turns the align-parent-start and
     * align-parent-left rules off.
     */
    override fun showFeeBtn() {
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.act_slot_fee_count_tv)?.visibility = View.VISIBLE

        val feeBtnFLRl = findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.layoutParams as RelativeLayout.LayoutParams?
        feeBtnFLRl?.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        feeBtnFLRl?.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        feeBtnFLRl?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)

        val feeBtnTipRl = findViewById<TextView>(R.id.act_slot_free_count_tv)?.layoutParams as RelativeLayout.LayoutParams?
        feeBtnTipRl?.removeRule(RelativeLayout.CENTER_HORIZONTAL)
        feeBtnTipRl?.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        feeBtnTipRl?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
    }

    /**
     * Hides the fee button and re-centers the free button and its count text, again with the
     * align-parent rules set to 0.
     */
    override fun hideFeeBtn() {
        findViewById<SlotBtnFrameLayout>(R.id.act_slot_fee_btn_fl)?.visibility = View.GONE
        findViewById<TextView>(R.id.act_slot_fee_count_tv)?.visibility = View.GONE

        val feeBtnFLRl = findViewById<SlotBtnFrameLayout>(R.id.act_slot_btn_fl)?.layoutParams as RelativeLayout.LayoutParams?
        feeBtnFLRl?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        feeBtnFLRl?.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        feeBtnFLRl?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)

        val feeBtnTipRl = findViewById<TextView>(R.id.act_slot_free_count_tv)?.layoutParams as RelativeLayout.LayoutParams?
        feeBtnTipRl?.addRule(RelativeLayout.CENTER_HORIZONTAL)
        feeBtnTipRl?.addRule(RelativeLayout.ALIGN_PARENT_START, 0)
        feeBtnTipRl?.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
    }

    /**
     * The listener is detached before the activity is torn down, and the presenter is destroyed
     * last.
     */
    override fun onDestroy() {
        findViewById<WheelView>(R.id.act_slot_right)?.removeScrollingListener(mScrollingListener)
        super.onDestroy()
        mPresenter?.onDestroy()
    }

    private fun justScrollWheel(wheelView: WheelView?) {
        wheelView?.justScroll()
    }

    /**
     * round and time are passed straight to WheelView.scroll; a missing view is skipped.
     */
    private fun mixWheel(wheelView: WheelView?, round: Int, time: Int) {
        wheelView?.scroll(round, time)
    }

    /**
     * Set in onCreate or through setPresenter; every use in this class goes through a safe call.
     */
    private var mPresenter: SlotContract.Presenter? = null

    override fun getPresenter(): SlotContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: SlotContract.Presenter?) {
        this.mPresenter = presenter
    }
}
