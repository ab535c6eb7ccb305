/*
 * Callbacks a LuckyCardViewContainer forwards from its cards: a pre-click veto, a blocked-open
 * notice, click and flip-end.
 */
package com.obsanor.luckycard.widget.card

import com.obsanor.network.model.CardInfo

interface LuckyCardViewClickListener {
    fun onCardViewClickPre() : Boolean

    fun onCheckNoCanOpenCard()

    fun onLuckyCardViewAnimEnd(cardInfo: CardInfo?, luckyCardView: LuckyCardView?)

    fun onLuckyCardViewClick(cardInfo: CardInfo?, luckyCardView: LuckyCardView?)
}
