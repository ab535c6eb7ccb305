/*
 * Wraps the card flip network calls and keeps the latest flip state for the lucky card screen.
 * getInfo fetches the card list, works out how many cards are still closed and the countdown,
 * caches the data and the cooldown-reduction flag, then hands the results to the registered
 * CardInfoListener. dropBtnClick and reduceCdRequest each send their own request and then refresh
 * through getInfo, while onFlipCardReward reports its result straight to the caller's callback.
 * Separate in-flight flags drop repeated calls of the same kind until the earlier response
 * arrives.
 */
package com.obsanor.luckycard.logic

import com.ixnobex.feature.network.publish.response.ResponseEntry
import com.obsanor.network.ApiService
import com.obsanor.network.model.CardInfo
import com.obsanor.network.model.FlipCardInfo

class FlipCardInfoLogic {
    private var isInfoRequestSuc: Boolean = false
    private var mCardInfoListener: CardInfoListener? = null
    private var mIsFlipInfoRequesting = false
    private var mIsDropRequesting = false
    private var mIsReduceCdRequesting = false
    private var mFlipCardInfo: FlipCardInfo? = null

    /**
     * Changes only when a response carries deduct_flag, so a response without it keeps the
     * previous value; LcAdLogic checks this before it asks to reduce the cooldown.
     */
    var mIsCanReduceCdTime = false
        set(value) {
            field = value
        }
        get() {
            return field
        }

    companion object {
        /**
         * Response status that marks a card's reward as invalid rather than as a plain failure.
         */
        const val FLIP_CARD_INFO_INVALID = 1003
    }

    /**
     * Only detaches the listener, so a response still in flight updates the cached state but
     * notifies nobody.
     */
    fun clear() {
        mCardInfoListener = null
    }

    fun isInfoRequestSuc(): Boolean {
        return isInfoRequestSuc
    }

    fun setInfoRequestSuc(isRequestSuc: Boolean) {
        this.isInfoRequestSuc = isRequestSuc
    }

    fun getInfo() {
        if (mIsFlipInfoRequesting) {
            return
        }
        mIsFlipInfoRequesting = true
        ApiService.flipCardInfo {
            val canOpenNum = getCanOpenNum(it)
            // A missing response or countdown becomes 0.
            val countdown = it?.data?.countdown ?: 0L
            // Cleared even on a null response, so a failed request does not block later refreshes.
            mIsFlipInfoRequesting = false
            mFlipCardInfo = it?.data
            mFlipCardInfo?.let {
                it.deduct_flag?.let {
                    mIsCanReduceCdTime = it
                }
            }
            // A null response counts as not successful.
            setInfoRequestSuc(it?.isSuccess ?: false)
            if (mCardInfoListener != null) {
                mCardInfoListener?.onGetInfo(it?.data?.reward_list, canOpenNum, countdown)
            }
        }
    }

    // Counts the cards that are still closed
    private fun getCanOpenNum(responseEntry: ResponseEntry<FlipCardInfo>?): Int {
        var canOpenNum = 0
        responseEntry?.data?.reward_list?.let { flipList ->
            for (info in flipList) {
                val flipInfo = info
                // For example, states 0, 1, 0 give 2 cards that can still be opened.
                if (flipInfo.state == 0) {
                    canOpenNum++
                }
            }
        }
        return canOpenNum
    }

    fun onFlipCardReward(
        cardInfo: CardInfo?,
        requestEndCk: ((isSuc: Boolean, isCardInvalid: Boolean) -> Unit)?
    ) {
        // A null card sends no request and never calls requestEndCk.
        cardInfo ?: return
        ApiService.flipCardReward(cardInfo.reward_key) {
            var isSuc = true
            var isCardInvalid = false
            // No response means failure, but not an invalid card; only status
            // FLIP_CARD_INFO_INVALID sets isCardInvalid.
            if (it == null) {
                isSuc = false
            } else if (!it.isSuccess) {
                if (it.status == FLIP_CARD_INFO_INVALID) {
                    isSuc = false
                    isCardInvalid = true
                } else {
                    isSuc = false
                }
            }
            requestEndCk?.invoke(isSuc, isCardInvalid)
        }
    }

    fun dropBtnClick() {
        if (mIsDropRequesting) {
            return
        }
        mIsDropRequesting = true
        ApiService.flipCardDrop {
            mIsDropRequesting = false
            // Refreshes the card list after the drop request whatever its outcome.
            getInfo()
        }
    }

    fun reduceCdRequest() {
        if (mIsReduceCdRequesting) {
            return
        }
        mIsReduceCdRequesting = true
        ApiService.flipCardDeduceCd {
            mIsReduceCdRequesting = false
            getInfo()
        }
    }

    fun setCardInfoListener(cardListener: CardInfoListener?) {
        mCardInfoListener = cardListener
    }

    fun getReduceTimeText(): String? {
        return mFlipCardInfo?.deduct_time
    }

    interface CardInfoListener {
        fun onGetInfo(flipList: List<CardInfo>?, canOpenNum: Int, countDown: Long)
    }
}
