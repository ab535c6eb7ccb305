/*
 * Abstract FrameLayout for a floating button that can be dragged around the screen, snaps to the
 * nearer side edge when released, and slides toward that edge and back with translationX
 * animations. Its position lives in the MarginLayoutParams margins, written by moveTo and
 * pasteEdge, while hide and show only animate translationX between an offset of one button width
 * and 0. Screen size, button size, edge margin and orientation are public fields that the snapping
 * and drag bounds read. A delayed show goes through MainHandler, and hide or a newer delayed show
 * removes the pending one.
 */
package com.obsanor.base.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.report.task.TreasureReport
import java.lang.ref.WeakReference

abstract class FloatButton : FrameLayout {
    companion object {
        const val SHOW_DELAY_MILLIS = 1000L
    }

    /**
     * Runs only when no show animation is running, the button is not closed, is visible and is not
     * being dragged; it animates translationX from wherever hide left it back to 0 over 120 ms.
     */
    open fun show() {
        if (!isShowing && !isClosed && visibility == View.VISIBLE && !isDragging) {
            cancelAnim()
            mAnim = ObjectAnimator.ofFloat(this, "translationX", 0f).setDuration(120)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAnim?.interpolator = AccelerateDecelerateInterpolator()
            }
            mAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    // isShowing marks only the time the show animation runs, so it is cleared on
                    // both end and cancel.
                    this@FloatButton.isShowing = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    this@FloatButton.isShowing = false
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            // Flags are set just before start so another show() during the animation is ignored
            // and a following hide() is not blocked by isHiding.
            isShowing = true
            isHiding = false
            mAnim?.start()
        }
    }

    /**
     * Stops only a running animation; cancel() first fires the listener callbacks, clearing
     * isShowing or isHiding, and then the listeners are dropped.
     */
    private fun cancelAnim() {
        if (mAnim?.isRunning ?: false) {
            mAnim?.cancel()
            mAnim?.removeAllListeners()
            mAnim = null
        }
    }

    /**
     * Compares the view's current left coordinate with half of mScreenWidth, whatever mCurOri is;
     * hide uses it to pick the slide direction.
     */
    private fun isInLeft() = left <= mScreenWidth / 2


    // Moves the button to the nearest side edge, keeping it inside the vertical margins
    open fun snapToEdge() {
        // The horizontal test uses the button's centre, leftMargin plus half of mDefaultWidth.
        // Example in portrait with mScreenWidth 1080, mDefaultWidth 160 and mEdgeMargin 20:
        // leftMargin 600 gives 680, above 540, so the right branch targets endLeft 1080 - 160 - 20
        // = 900.
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        val left = layoutParams.leftMargin + mDefaultWidth / 2
        val top = layoutParams.topMargin
        if (mCurOri == Configuration.ORIENTATION_PORTRAIT) {
            if (left <= mScreenWidth / 2) {
                // A top within the edge margin or below the lowest allowed top snaps to that
                // corner; otherwise pasteEdge changes only the horizontal margin and keeps the
                // current top.
                if (top <= mEdgeMargin) {
                    moveTo(0 + mEdgeMargin, mEdgeMargin)
                } else if (top >= mScreenHeight - mDefaultHeight - mEdgeMargin) {
                    moveTo(
                        0 + mEdgeMargin,
                        mScreenHeight - mDefaultHeight.toInt() - mEdgeMargin
                    )
                } else {
                    pasteEdge(0 + mEdgeMargin)
                }
            } else {
                val endLeft = mScreenWidth - mDefaultWidth.toInt() - mEdgeMargin
                if (top <= mEdgeMargin) {
                    moveTo(
                        endLeft,
                        mEdgeMargin
                    )
                } else if (top >= mScreenHeight - mDefaultHeight - mEdgeMargin) {
                    moveTo(
                        endLeft,
                        mScreenHeight - mDefaultHeight.toInt() - mEdgeMargin
                    )
                } else {
                    pasteEdge(endLeft)
                }
            }
        } else if (mCurOri == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape mScreenWidth and mScreenHeight swap roles, so the height value acts as
            // the horizontal extent; any other mCurOri leaves the position unchanged.
            if (left <= mScreenHeight / 2) {
                if (top <= mEdgeMargin) {
                    moveTo(0 + mEdgeMargin, mEdgeMargin)
                } else if (top >= mScreenWidth - mDefaultHeight - mEdgeMargin) {
                    moveTo(
                        0 + mEdgeMargin,
                        mScreenWidth - mDefaultHeight.toInt() - mEdgeMargin
                    )
                } else {
                    pasteEdge(0 + mEdgeMargin)
                }
            } else {
                val endLeft = mScreenHeight - mDefaultWidth.toInt() - mEdgeMargin
                if (top <= mEdgeMargin) {
                    moveTo(
                        endLeft,
                        mEdgeMargin
                    )
                } else if (top >= mScreenWidth - mDefaultHeight - mEdgeMargin) {
                    moveTo(
                        endLeft,
                        mScreenWidth - mDefaultHeight.toInt() - mEdgeMargin
                    )
                } else {
                    pasteEdge(endLeft)
                }
            }
        }
    }

    /**
     * A zero or negative delay shows at once; otherwise any pending ACTION_SHOW is removed before
     * posting, so repeated calls restart the timer and only the latest delay fires.
     */
    open fun show(duration: Long) {
        if (duration <= 0) {
            show()
        } else {
            mHandler.removeMessages(MainHandler.ACTION_SHOW)
            mHandler.sendEmptyMessageDelayed(MainHandler.ACTION_SHOW, duration)
        }
    }

    /**
     * Cancels any pending delayed show, then slides the button toward its nearer side by its own
     * width, or by mDefaultWidth while it is unmeasured (width 0). Example: width 150 on the left
     * half gives translationX -150.
     */
    fun hide() {
        if (!isHiding && !isClosed && visibility == View.VISIBLE && !isDragging) {
            mHandler.removeMessages(MainHandler.ACTION_SHOW)
            cancelAnim()
            val transLen = if (width != 0) {
                width.toFloat() * (if (isInLeft()) -1 else 1)
            } else {
                mDefaultWidth * (if (isInLeft()) -1 else 1)
            }
            mAnim = ObjectAnimator.ofFloat(this, "translationX", transLen).setDuration(120)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mAnim?.interpolator = AccelerateDecelerateInterpolator()
            }
            mAnim?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    this@FloatButton.isHiding = false
                }

                override fun onAnimationCancel(animation: Animator?) {
                    this@FloatButton.isHiding = false
                }

                override fun onAnimationStart(animation: Animator?) {

                }
            })
            isHiding = true
            isShowing = false
            mAnim?.start()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // When not draggable, touch handling is left entirely to FrameLayout.
        if (!isDraggable) {
            return super.onTouchEvent(event)
        }
        when (event?.action) {
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                isDragging = false
                // Snapping happens on every release, including a plain tap.
                snapToEdge()
                val rX = event.rawX.toInt() - mDownCurX
                val rY = event.rawY.toInt() - mDownCurY
                // Movement is measured from the ACTION_DOWN raw position; more than 40 px on
                // either axis is reported as a move.
                if (Math.abs(rX) > 40 || Math.abs(rY) > 40) {
                    TreasureReport.floatingBoxMove()
                }
                // Only a gesture under 6 px on both axes reaches super, which lets a click fire;
                // down at (100, 200) and up at (103, 202) is a tap, while a 30 px drag is consumed
                // here.
                return if (Math.abs(rX) < 6 && Math.abs(rY) < 6) super.onTouchEvent(event) else true
            }
            MotionEvent.ACTION_DOWN -> {
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would shift event.x and event.y.
                isDragging = true
                mLastX = event.rawX.toInt()
                mLastY = event.rawY.toInt()
                mDownTime = System.currentTimeMillis()
                mDownCurX = mLastX
                mDownCurY = mLastY
            }
            MotionEvent.ACTION_MOVE -> {
                val rX = event.rawX.toInt()
                val rY = event.rawY.toInt()
                val dx = rX - mLastX
                val dy = rY - mLastY
                // The candidate position is the current layout left and top plus the delta since
                // the previous move event.
                val left = left + dx
                val top = top + dy
                // A step that would cross the top or left edge is dropped, but the last position
                // still advances so the lost delta is not replayed on the next move.
                if (left <= 0 || top <= 0) {
                    mLastX = rX
                    mLastY = rY
                    return true
                }
                if (mCurOri == Configuration.ORIENTATION_PORTRAIT) {
                    // Right and bottom bounds use mDefaultWidth and mDefaultHeight, so with their
                    // default 0 only the button's top-left corner is kept on screen.
                    if (left + mDefaultWidth >= mScreenWidth || top + mDefaultHeight >= mScreenHeight) {
                        mLastX = rX
                        mLastY = rY
                        return true
                    }
                } else if (mCurOri == Configuration.ORIENTATION_LANDSCAPE) {
                    if (left + mDefaultWidth >= mScreenHeight || top + mDefaultHeight >= mScreenWidth) {
                        mLastX = rX
                        mLastY = rY
                        return true
                    }
                }
                moveTo(left, top)
                mLastX = rX
                mLastY = rY
            }
        }
        // ACTION_DOWN and accepted moves still go to super, so FrameLayout receives the start of
        // the gesture.
        return super.onTouchEvent(event)
    }

    /**
     * Writes both leftMargin and marginStart so the position holds under either margin mode, then
     * reassigns layoutParams, which requests a new layout; changing the fields alone would not.
     */
    fun moveTo(newLeft: Int, newTop: Int) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.leftMargin = newLeft
        params.marginStart = newLeft
        params.topMargin = newTop
        layoutParams = params
    }

    /**
     * Screen size is read once when the view is created; orientation is handled through mCurOri,
     * not by reading these again.
     */
    var mScreenWidth: Int = DisplayUtil.getScreenWidth(context)
    var mScreenHeight: Int = DisplayUtil.getScreenHeight(context)
    /**
     * Button size used for bounds and snapping, separate from the measured width; it stays 0
     * unless assigned.
     */
    var mDefaultWidth = 0f
    var mDefaultHeight = 0f
    /**
     * Only ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE have branches in snapToEdge and in the
     * move bounds.
     */
    var mCurOri: Int = Configuration.ORIENTATION_PORTRAIT
    var isDraggable: Boolean = false
    private var isDragging: Boolean = false
    private var mDownCurX: Int = 0
    private var mDownCurY: Int = 0
    private var mDownTime: Long = 0L
    /**
     * isClosed blocks both show and hide; isShowing and isHiding are true only while their
     * animation runs.
     */
    var isClosed: Boolean = false
    var isShowing: Boolean = false
    var isHiding: Boolean = false

    /**
     * Raw coordinates of the previous touch event, used to compute each move delta.
     */
    var mLastX: Int = 0
    var mLastY: Int = 0
    var mEdgeMargin = 0
    /**
     * Created with the view, so the Handler binds to the looper of the thread that constructs the
     * button.
     */
    private val mHandler = MainHandler(this)
    private var mAnim: ObjectAnimator? = null

    /**
     * Like moveTo but changes only the horizontal margins, leaving topMargin as it was.
     */
    private fun pasteEdge(newLeft: Int) {
        val layoutParams = layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = newLeft
        layoutParams.marginStart = newLeft
        this@FloatButton.layoutParams = layoutParams
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Holds the button through a WeakReference so a delayed ACTION_SHOW message does not keep it
     * reachable; once it has been collected, the message does nothing.
     */
    class MainHandler constructor(view: FloatButton) : Handler() {
        var mWef: WeakReference<FloatButton>? = null

        init {
            mWef = WeakReference(view)
        }


        companion object {
            const val ACTION_SHOW = 1
        }

        override fun dispatchMessage(msg: Message?) {
            val what = msg?.what
            // Normal handling runs first; an ACTION_SHOW message then calls show() on the button
            // if it is still reachable, and show() applies its own state checks.
            super.dispatchMessage(msg)
            when (what) {
                ACTION_SHOW -> {
                    mWef?.get()?.show()
                }
            }
        }
    }
}
