/*
 * Declares the slot screen's two sides: the view offers wheel setup, fee and free button text and
 * state, coin display and scroll calls, and the presenter takes the user's spin taps, data
 * loading, the end of a scroll and the close check.
 */
package com.obsanor.slot.ui.slot

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.promotion.turntable.net.bean.LotteryInfo

interface SlotContract {
    interface View : IBaseView<Presenter> {
        fun resetSlotRewardNum()
        fun showAdsNotReadyDialog()
        fun initWheel(list: List<LotteryInfo>)
        fun hideFeeBtn()
        fun showFeeBtn()
        fun setFeeBtnText(text: String?)
        fun setFeeBtnCountInfo(countTip: String)
        fun setFeeBtnState(enable: Boolean)
        fun setFreeBtnCountInfo(countTip: String)
        fun setRemainCountBtnFinished()
        fun setRemainCountBtnEnable(enable: Boolean)
        /**
         * num is the wheel stop position the presenter derives from the prize or no-prize result.
         */
        fun startScroll(num: Int)
        fun startJustScroll()
        fun setCoinNum(text: String?, cash: String?)
    }

    interface Presenter : IBasePresenter<View> {
        fun clickToFeeScroll()
        fun clickToScroll()
        fun loadData()
        fun scrollFinish()
        fun checkToFinishActivity()
    }
}
