/*
 * A single flippable card with a fixed 81x105 dp size, holding a face-down side (mBackView) and a
 * reward side (mFrontView). setCardInfo binds the data and picks which side shows. A click that
 * passes the parent container's checks marks the card state 1 and runs a two-stage flip: the
 * visible side shrinks, the sides swap visibility, then the other side enlarges. The
 * LuckyCardViewContainer parent is told when the click is accepted and when the flip ends, and it
 * reads isAnimRunningEnd to know whether a flip is still running.
 */
package com.obsanor.luckycard.widget.card

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.AbsAnimationListener
import com.obsanor.luckycard.R
import com.obsanor.network.model.CardInfo

open class LuckyCardView : FrameLayout {

    private var mBackImageView: AppCompatImageView? = null
    private var mBackRewardText: TextView? = null

    private var mFrontView: View? = null
    private var mBackView: View? = null

    private var mBackAnim: Animation? = null
    private var mFrontAnim: Animation? = null

    private var mCardViewWidth = 0
    private var mCardViewHeight = 0
    /**
     * When the shrink ends, this flag decides which side becomes visible; it is toggled after each
     * complete flip.
     */
    private var isFrontToBackAnim : Boolean
    /**
     * False from the start of startBackToFrontRotation until the enlarge animation ends; the
     * container reads it through isLuckyCardViewAnimEnd.
     */
    var isAnimRunningEnd : Boolean

    private var mCardInfo: CardInfo? = null
    /**
     * Only setCardInfo changes this: true for state 0, false for state 1. A card that was never
     * bound ignores clicks.
     */
    private var isCanClick : Boolean

    /**
     * Stays -1 until the container assigns 0 to 8 in creation order.
     */
    var mIndex : Int = -1

    constructor(context: Context) : super(context) {
        isFrontToBackAnim = true
        isCanClick = false
        isAnimRunningEnd = true
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        isFrontToBackAnim = true
        isCanClick = false
        isAnimRunningEnd = true
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        isFrontToBackAnim = true
        isCanClick = false
        isAnimRunningEnd = true
        init(context)
    }

    private fun init(context: Context) {
        // onMeasure forces these pixel sizes regardless of the parent's specs.
        mCardViewWidth = DisplayUtil.dip2px(context, 81f)
        mCardViewHeight = DisplayUtil.dip2px(context, 105f)

        removeAllViews()

        val cardRootView = LayoutInflater.from(context).inflate(R.layout.layout_lucky_card_view,
                this, false)
        mFrontView = cardRootView.findViewById(R.id.layout_lucky_card_view_front_fl)
        mBackView = cardRootView.findViewById(R.id.layout_lucky_card_view_back_fl)

        // The reward image and text live inside mFrontView, so setCardInfo writes the reward onto
        // the side that is hidden while the card is face down.
        mBackImageView = mFrontView?.findViewById(R.id.layout_lucky_card_front_src)
        mBackRewardText = mFrontView?.findViewById(R.id.layout_lucky_card_front_text)

        addView(cardRootView)

        cardRootView.setOnClickListener(View.OnClickListener { onCardViewClick() })
    }

    // Second half of the flip: the newly shown side scales back up.
    private fun initBackAnim() {
        // The animation is loaded once, but the listener is reassigned on every call.
        if (mBackAnim == null) {
            mBackAnim = AnimationUtils.loadAnimation(context, R.anim.anim_scale_enlarge)
        }
        mBackAnim?.setAnimationListener(object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Toggling here makes the next flip run in the opposite direction.
                isFrontToBackAnim = !isFrontToBackAnim
                isAnimRunningEnd = true

                val parent = parent
                if (parent != null) {
                    if (parent is LuckyCardViewContainer) {
                        parent.onLuckyCardViewAnimEnd(this@LuckyCardView, mCardInfo)
                    }
                }
            }
        })
        mBackAnim?.fillAfter = true
    }

    // First half of the flip: the visible side shrinks, then the sides are swapped.
    private fun initFrontAnim() {
        if (mFrontAnim == null) {
            mFrontAnim = AnimationUtils.loadAnimation(context, R.anim.anim_scale_shrink)
        }
        mFrontAnim?.setAnimationListener(object : AbsAnimationListener() {
            override fun onAnimationEnd(animation: Animation?) {
                // Calling this first ensures mBackAnim exists before either branch starts it.
                initBackAnim()
                // Example: startBackToFrontRotation sets the flag to false, so the else branch
                // runs, which shows mFrontView and enlarges it. The enlarge end then toggles the
                // flag back to true.
                if (isFrontToBackAnim) {
                    mFrontView?.visibility = View.INVISIBLE
                    mBackView?.visibility = View.VISIBLE
                    mBackView?.startAnimation(mBackAnim)
                } else {
                    mFrontView?.visibility = View.VISIBLE
                    mBackView?.visibility = View.INVISIBLE
                    mFrontView?.startAnimation(mBackAnim)
                }
            }
        })
        // fillAfter keeps the side shrunk until the swap, so it does not spring back to full size
        // for a frame.
        mFrontAnim?.fillAfter = true
    }

    private fun setFrontImageSrc(resId: Int) {
        mBackImageView?.setImageResource(resId)
    }

    private fun setFrontText(text: String?) {
        mBackRewardText?.text = text
    }

    private fun startBackToFrontRotation() {
        isAnimRunningEnd = false
        // Clearing first drops any transform left by an earlier fillAfter animation.
        clearAnim()
        isFrontToBackAnim = false
        mBackView?.visibility = VISIBLE
        mFrontView?.visibility = INVISIBLE
        initFrontAnim()
        mBackView?.startAnimation(mFrontAnim)
    }

    private fun startFrontToBackRotation() {
        clearAnim()
        isFrontToBackAnim = true
        mFrontView?.visibility = VISIBLE
        mBackView?.visibility = INVISIBLE
        initFrontAnim()
        mFrontView?.startAnimation(mFrontAnim)
    }

    fun canOpenCard(): Boolean {
        // A null card or a card in any state other than 0 is not openable.
        return mCardInfo?.state == 0
    }

    fun clearAnim() {
        mBackView?.clearAnimation()
        mFrontView?.clearAnimation()
    }

    fun onCardViewClick() {
        val parent = parent
        if (parent != null && parent is LuckyCardViewContainer) {
            // A true result from the listener consumes the click before any other check.
            val onCardViewClickPre = parent.onCardViewClickPre()
            if (onCardViewClickPre) {
                return
            }
        }

        if(!isCanClick) {
            return
        }

        // When the container does not allow opening, the blocked attempt is reported instead and
        // the card stays face down.
        if (parent != null && parent is LuckyCardViewContainer && !parent.isCanOpenCard) {
            parent.checkNoCanOpenCard()
            return
        }

        // State 0: still face down; state 1: flipped.
        val cardState = mCardInfo?.state
        if (cardState != null && cardState == 0) {
            // The state is set to 1 before animating, so a repeated click or autoFlipLastCard
            // skips this card.
            mCardInfo?.state = 1
            startBackToFrontRotation()

            if (parent != null) {
                if (parent is LuckyCardViewContainer) {
                    parent.onLuckyCardViewClick(this, mCardInfo)
                }
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The measure specs are always EXACTLY the fixed card size.
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(mCardViewWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCardViewHeight, MeasureSpec.EXACTLY))
    }

    fun setCardInfo(cardInfo: CardInfo?) {
        this.mCardInfo = cardInfo

        // Type "0": no reward, "1": coins, "2": cash.
        when (cardInfo?.type) {
            "1" -> {
                setFrontImageSrc(R.drawable.ic_lucky_card_coin)
                setFrontText(context.getString(R.string.task_center_add_common, cardInfo.quota))
            }
            "2" -> {
                setFrontImageSrc(R.drawable.ic_lucky_card_cash)
                setFrontText(context.getString(R.string.task_center_add_cash_common, cardInfo.quota))
            }
            "0" -> {
                setFrontImageSrc(R.drawable.ic_lucky_card_no)
                setFrontText("")
            }
        }

        // A state other than 0 or 1 leaves visibility and isCanClick unchanged.
        if(cardInfo?.state == 0) {
            mBackView?.visibility = VISIBLE
            mFrontView?.visibility = INVISIBLE
            isCanClick = true
        } else  if(cardInfo?.state == 1) {
            mBackView?.visibility = INVISIBLE
            mFrontView?.visibility = VISIBLE
            isCanClick = false
        }
    }
}
