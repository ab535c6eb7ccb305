/*
 * Pairs a view and a presenter for the lucky card screen. The View side takes display commands:
 * money and coin text, button and countdown visibility, the card list and flip triggers. It also
 * reports whether the flip animation has ended. The Presenter side receives load, button, card
 * click and flip events.
 */
package com.obsanor.luckycard.ui.luckycard

import com.obsanor.base.ui.IBasePresenter
import com.obsanor.base.ui.IBaseView
import com.obsanor.network.model.CardInfo

interface LuckyCardContract {

    interface View : IBaseView<Presenter?> {
        fun setMoneyText(money: String?)

        fun setCoinText(coin: String?)

        fun setAddFlipCountBtnVisible(visible: Boolean)

        fun setAddCardsText(text: String?)

        fun showFlopCards()

        fun isFlipCardAnimEnd(): Boolean

        fun startCountTime(mis: Long)

        fun setCountTimerViewVisible(visible: Boolean)

        fun setCanOpenCard(isCanOpenCard: Boolean)

        fun setCdTimerBtnLlVisible(visible: Boolean)

        fun setFlipCardInfoList(list: List<CardInfo?>?)

        fun autoFlipLastCard()

        fun hideFlopCards()

        fun setReduceText(text: String?)
    }

    interface Presenter : IBasePresenter<View?> {
        fun loadData()

        fun addLuckyCountBtnClick()

        fun reduceCdRequest()

        fun onCardViewClickPre(): Boolean

        fun onCheckNoCanOpenCard()

        fun refreshFlipCardInfo()

        fun dropBtnClick()

        fun onFlipCardReward(cardInfo: CardInfo?)

        fun onFlipCardAnimEnd(cardInfo: CardInfo?)
    }
}
