/*
 * Shared constants for the lucky card feature: card limit, ad-granted card counts, reward type
 * codes and card open states.
 */
package com.obsanor.luckycard

class LuckyConstant {
    companion object {
        const val CARD_MAX_NUM = 9
        const val ADD_CARDS_THREE_BY_AD = 3
        const val ADD_CARDS_TWO_BY_AD = 2

        const val TYPE_NO = "0"
        const val TYPE_COIN = "1"
        const val TYPE_CASH = "2"

        /**
         * The state value 0 is also what FlipCardInfoLogic.getCanOpenNum counts as a closed card.
         */
        const val STATE_CLOSE = 0
        const val STATE_OPEN = 1

        const val CAN_OPEN_MORE_SIX = 6
        const val CAN_OPEN_MORE_THREE = 3
        const val CAN_OPEN_MORE_ONE = 1
    }
}
