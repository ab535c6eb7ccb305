/*
 * Declares the view and presenter pair for a spinning prize wheel screen. The presenter loads the
 * prize list and the free and paid spin counts, checks limits and ad gates, and requests a draw.
 * It then pushes counts, balances and button states back to the view, which starts the spin
 * animation once a draw is accepted.
 */
package com.obsanor.promotion.ui.frm

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.promotion.turntable.net.bean.LotteryInfo

interface TurnFrmContract {

    interface View : IBaseView<Presenter> {

        fun setRemainCountBtnFinished()

        fun setFeeBtnCount(count: Int, max: Int)

        fun setFeeBtnFinished()

        fun setRemainCountBtnEnable(isEnable: Boolean)

        fun setCount(count: Int, maxRotate : Int)

        fun setLotteryList(list: List<LotteryInfo>?)

        fun startRotateAnim()

        fun setCoinNum(coinNum: String?)

        fun setMoneyNum(moneyNum: String?)

        fun showAdsNotReadyDialog()

        fun setQuickConst(coins: Int?)

        fun hideQuickSpinBtn()

        fun showQuickSpinBtn()
    }

    interface Presenter : IBasePresenter<View> {

        fun loadData()

        fun checkCount(userFee: Boolean) : Boolean

        fun checkGoViewAd() : Boolean

        fun checkLotteryInfoSuc() : Boolean

        fun checkToShowRetryDialog() : Boolean

        fun getIsUseFee(): Boolean

        /**
         * Returns the total rotation in degrees and the spin duration in milliseconds.
         */
        fun getInitEndRotationInfo() : Pair<Float, Long>

        fun getLotteryReward(userFee: Boolean)

        /**
         * Returns the extra rotation to land on and the prize it points at; the prize is null when
         * no draw result exists.
         */
        fun getTargetAddRotation(): Pair<Int, LotteryInfo?>

        fun onToFinishActivity()

        fun reportGoSpinData(coin: Float, isReady: Boolean, isComplete: Boolean)

        // 转转点击后，是否进行结束界面广告弹窗的标志位
        fun resetNeedShowAdAfterReward()
    }
}
