/*
 * Holds nine LuckyCardView children, created in order with mIndex 0 to 8, and lays them out three
 * per row. Data arrives through setCardInfoList. Card clicks and flip ends come up from the cards
 * and are forwarded to the one LuckyCardViewClickListener. isCanOpenCard gates opening: a card
 * flips only while it is true. The first accepted click resets it to false and records that card
 * in mCurLuckyCardView, so one card opens per grant until the caller sets the flag again.
 */
package com.obsanor.luckycard.widget.card

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.network.model.CardInfo

class LuckyCardViewContainer : ViewGroup {
    private var mCardViewGap = 0
    /**
     * The list order matches both the child order and the index used in setCardInfoList.
     */
    private val mCardViewList : MutableList<LuckyCardView> = ArrayList()
    private var mClickListener: LuckyCardViewClickListener? = null

    var isCanOpenCard: Boolean = false

    private var mCurLuckyCardView : LuckyCardView? = null

    constructor(context: Context) : super(context) {
        // The gap is 9 dp converted with the CommonEnv context.
        mCardViewGap = DisplayUtil.dip2px(CommonEnv.getContext(), 9f)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context,
            attrs) {
        mCardViewGap = DisplayUtil.dip2px(CommonEnv.getContext(), 9f)
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,
            attrs, defStyleAttr) {
        mCardViewGap = DisplayUtil.dip2px(CommonEnv.getContext(), 9f)
        initView(context)
    }

    private fun initView(context: Context) {
        mCardViewList.clear()
        removeAllViews()
        for (i in 0..8) {
            val luckyCardView = LuckyCardView(context)
            luckyCardView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            luckyCardView.mIndex = i
            mCardViewList.add(luckyCardView)
            addView(luckyCardView)
        }
    }

    fun autoFlipLastCard() {
        // Each openable card goes through the full click checks. After the first card flips,
        // isCanOpenCard is false, so each later openable card calls checkNoCanOpenCard instead of
        // flipping.
        for (entry in mCardViewList) {
            if (entry.canOpenCard()) {
                entry.onCardViewClick()
            }
        }
    }

    fun checkNoCanOpenCard() {
        if (mClickListener != null) {
            mClickListener!!.onCheckNoCanOpenCard()
        }
    }

    fun isLuckyCardViewAnimEnd(): Boolean {
        // Returns true while no card has been opened yet.
        return mCurLuckyCardView?.isAnimRunningEnd ?: true
    }

    fun onCardViewClickPre(): Boolean {
        // Without a listener this returns false, so the click proceeds.
        return mClickListener?.onCardViewClickPre() ?: false
    }


    // Lays the cards out as a grid of three columns separated by mCardViewGap.
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = getChildCount()
        for (i in 0 until count) {
            val child: View = getChildAt(i)
            if (child is LuckyCardView) {
                val wIndex = i % 3
                // Example: child 4 falls in column 1, row 1, so left and top are each one card
                // size plus one gap.
                val left = wIndex * (child.measuredWidth + mCardViewGap)
                val hIndex = i / 3
                val top = hIndex * (child.measuredHeight + mCardViewGap)
                child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            }
        }
    }

    fun onLuckyCardViewAnimEnd(cardView: LuckyCardView?, cardInfo: CardInfo?) {
        mClickListener?.onLuckyCardViewAnimEnd(cardInfo, cardView)
    }

    fun onLuckyCardViewClick(cardView: LuckyCardView?, cardInfo: CardInfo?) {
        if(!isCanOpenCard) {
            return
        }
        // The flag is cleared before the listener runs, so the listener can grant the next opening
        // by setting it back to true.
        isCanOpenCard = false

        mCurLuckyCardView = cardView
        mClickListener?.onLuckyCardViewClick(cardInfo, cardView)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childCount = getChildCount()
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            // Children get the container's own specs; LuckyCardView replaces them with its fixed
            // size.
            child.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setCardInfoList(cardInfoList: List<CardInfo?>?) {
        // The list is ignored entirely unless it has exactly 9 entries. A null entry passed to
        // setCardInfo changes nothing on that card.
        if (cardInfoList != null && !cardInfoList.isEmpty() && mCardViewList.isNotEmpty()
                && cardInfoList.size == 9 && mCardViewList.size == 9) {
            var index = 0
            for (entry in mCardViewList) {
                // Clearing first removes transforms left by a previous flip before the card is
                // rebound.
                entry.clearAnim()
                entry.setCardInfo(cardInfoList[index])
                index++
            }
        }
    }

    fun setLuckyCardViewListener(luckyCardViewClickListener: LuckyCardViewClickListener?) {
        mClickListener = luckyCardViewClickListener
    }

    companion object {
        const val GAP_VALUE = 9.0f
        const val LINE_NUM = 3
        const val NUM = 9
    }
}
