/*
 * Draws a floating pill with a more icon, a thin divider and a close icon, which the user can drag
 * and which snaps to the nearer side on release. Every position change goes through the parent's
 * MarginLayoutParams, so the view must sit in a parent that supplies them. onTouchEvent consumes
 * all events: it drags on move, and on up it snaps first and then runs a manual tap test that
 * invokes mMoreClickCk or mCloseClickCk. init(ori) and configuration changes set the orientation,
 * which decides which stored screen dimension bounds each axis.
 */
package com.obsanor.web.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.qmui.QMUINotchHelper
import com.obsanor.base.util.LogUtil
import com.obsanor.web.R

class BrowserTopMenuView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null,
                                                             defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Sizes and screen bounds are computed once, from the app context, when the class is first
         * used; WIDTH and HEIGHT are the menu footprint in pixels, e.g. 84dp is 252px at density
         * 3.
         */
        private var WIDTH = DisplayUtil.dip2px(CommonEnv.getContext(), 84f).toFloat()
        private var HEIGHT = DisplayUtil.dip2px(CommonEnv.getContext(), 30f).toFloat()
        private val SCREEN_WIDTH = DisplayUtil.getScreenWidth(CommonEnv.getContext())
        private val SCREEN_HEIGHT = DisplayUtil.getScreenHeight(CommonEnv.getContext())
        private val EDGE_MARGIN = DisplayUtil.dip2px(CommonEnv.getContext(), 8f)
        private val TOUCH_SLOP = ViewConfiguration.get(CommonEnv.getContext()).scaledTouchSlop
    }

    /**
     * Last raw pointer position, updated after every move so that each step applies only the delta
     * since the previous event.
     */
    private var lastX: Int = 0
    private var lastY: Int = 0
    /**
     * Down time and position feed checkClick; resetDownClick zeroes them after each up.
     */
    private var mDownTime: Long = 0
    private var mDownCurX: Int = 0
    private var mDownCurY: Int = 0
    private var mCurOri: Int = Configuration.ORIENTATION_PORTRAIT

    private var mMoreIm: ImageView? = null
    private var mCloseIm : ImageView? = null
    /**
     * Tap handlers set by the host; checkClick invokes them, since the icons have no click
     * listeners of their own.
     */
    var mMoreClickCk : (()->Unit)? = null
    var mCloseClickCk : (()->Unit)? = null

    private fun addMenu(context: Context?) {
        setBackgroundResource(R.drawable.bg_browser_full_header)
        val closeViewSize = DisplayUtil.dip2px(context, 42f)
        val closeViewHMargin = DisplayUtil.dip2px(context, 10f)
        var iconLeftMargin = DisplayUtil.dip2px(context, 8f)
        val lineSize = DisplayUtil.dip2px(context, 1f)
        val lineHeight = DisplayUtil.dip2px(context, 18f)
        // more
        val more = ImageView(context)
        // Both icons are 42dp square, and the padding narrows the drawn image inside that touch
        // area.
        more.layoutParams = LayoutParams(closeViewSize, closeViewSize)
        more.setPadding(closeViewHMargin, 0, closeViewHMargin, 0)
        more.setImageResource(R.drawable.nav_icon_web3_more)
        // line
        val line = View(context)
        line.layoutParams = LayoutParams(lineSize, lineHeight)
        line.setBackgroundResource(R.color.text_color_white)
        // close
        val close = ImageView(context)
        close.layoutParams = LayoutParams(closeViewSize, closeViewSize)
        close.setPadding(iconLeftMargin, 0, closeViewHMargin, 0)
        close.setImageResource(R.drawable.nav_icon_web3_close)
        // Clears existing children so a repeated call never stacks a second set of icons.
        removeAllViews()
        mMoreIm = more
        addView(more)
        addView(line)
        mCloseIm = close
        addView(close)
    }

    @SuppressLint("Recycle")
    private fun initMethod(context: Context?) {
        // ViewGroups skip their own drawing by default; clearing that flag lets this view draw.
        this.setWillNotDraw(false)
        this.orientation = HORIZONTAL
        this.gravity = Gravity.CENTER
        addMenu(context)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                // record down time and position
                mDownTime = System.currentTimeMillis()
                mDownCurX = lastX
                mDownCurY = lastY
            }
            MotionEvent.ACTION_MOVE -> {
                val curX : Int = event.rawX.toInt()
                val curY : Int = event.rawY.toInt()
                // calc delta
                val offsetX : Int = curX - lastX
                val offsetY : Int = curY - lastY
                // The new position is the laid-out left/top plus the pointer delta; e.g. left 100,
                // lastX 500 and rawX 520 give curLeft 120.
                val curLeft = left + offsetX
                val curTop = top + offsetY

                // left top
                if (curLeft <= 0 || curTop <= 0) {
                    lastX = curX
                    lastY = curY
                    return true
                }

                // portrait
                if (mCurOri == Configuration.ORIENTATION_PORTRAIT) {
                    if ((curLeft + WIDTH) >= SCREEN_WIDTH || (curTop + HEIGHT) >= SCREEN_HEIGHT) {
                        lastX = curX
                        lastY = curY
                        return true
                    }
                } else if (mCurOri == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the stored width and height swap roles, so x is bounded by
                    // SCREEN_HEIGHT and y by SCREEN_WIDTH.
                    if ((curLeft + WIDTH) >= SCREEN_HEIGHT || (curTop + HEIGHT) >= SCREEN_WIDTH) {
                        lastX = curX
                        lastY = curY
                        return true
                    }
                }

                val left = curLeft
                val top = curTop
                setParamLeftAndTop(left, top)
                lastX = curX
                lastY = curY
            }
            MotionEvent.ACTION_UP -> {
                // Snapping runs before the tap test, so even a plain tap passes through
                // adjustToEdge.
                adjustToEdge()
                checkClick(event)
            }
            else -> {
            }
        }
        // Returning true for every action keeps the whole gesture here, and the icons never
        // receive touches themselves.
        return true
    }

    private fun checkClick(event: MotionEvent) {
        // A tap must end within 150 ms of the down and move less than TOUCH_SLOP on both axes;
        // e.g. down at 1000 ms and up at 1100 ms, 3px away with a slop of 8, counts as a tap.
        if ((System.currentTimeMillis() - mDownTime) > 150) {
            resetDownClick()
            return
        }
        if (Math.abs(event.rawX.toInt() - mDownCurX) < TOUCH_SLOP && Math.abs(event.rawY.toInt() - mDownCurY) < TOUCH_SLOP) {
            // Close is tested before more, so a point that falls inside both rectangles triggers
            // only close.
            val closeRect = Rect()
            mCloseIm?.getGlobalVisibleRect(closeRect)
            if (checkPointInRect(event.rawX, event.rawY, closeRect)) {
                resetDownClick()
                mCloseClickCk?.invoke()
                return
            }
            val moreRect = Rect()
            mMoreIm?.getGlobalVisibleRect(moreRect)
            if (checkPointInRect(event.rawX, event.rawY, moreRect)) {
                resetDownClick()
                mMoreClickCk?.invoke()
                return
            }
            resetDownClick()
            return
        } else {
            resetDownClick()
        }
    }

    private fun resetDownClick() {
        mDownTime = 0
        mDownCurX = 0
        mDownCurY = 0
    }

    private fun checkPointInRect(rawX: Float, rawY: Float, closeRect: Rect): Boolean {
        // Edges are inclusive, so a point on the border counts as inside.
        if (rawX >= closeRect.left && rawX <= closeRect.right && rawY >= closeRect.top && rawY <= closeRect.bottom) {
            return true
        }
        return false
    }

    /**
     * adjust to left right edge
     */
    private fun adjustToEdge() {
        // The cast throws if the parent supplied non-margin params, a precondition shared by every
        // positioning method here.
        val layoutParams : ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        val left = layoutParams.leftMargin
        val top = layoutParams.topMargin

        // On a notched screen the landscape left-side x moves in by three extra edge margins; the
        // portrait branch does not use this value.
        val topMargin = if (QMUINotchHelper.hasNotch(this)) { EDGE_MARGIN * 3 } else { 0 }
        // landscape
        if (mCurOri == Configuration.ORIENTATION_LANDSCAPE) {
            // The side is chosen by comparing the left margin with half the long dimension; near
            // the top or bottom limit the view goes to that corner, otherwise only its x changes.
            if (left <= SCREEN_HEIGHT / 2) {
                if (top <= EDGE_MARGIN) { // top
                    setParamLeftAndTop(EDGE_MARGIN + topMargin, EDGE_MARGIN)
                } else if (top >= SCREEN_WIDTH - HEIGHT - EDGE_MARGIN) { // bottom
                    setParamLeftAndTop(EDGE_MARGIN + topMargin, SCREEN_WIDTH - HEIGHT.toInt() - EDGE_MARGIN)
                } else {
                        // left edge
                    pasteEdge(EDGE_MARGIN + topMargin)
                }
            } else { // right
                if (top <= EDGE_MARGIN) { // top
                    setParamLeftAndTop(SCREEN_HEIGHT - WIDTH.toInt() - EDGE_MARGIN, EDGE_MARGIN)
                } else if (top >= SCREEN_WIDTH - HEIGHT - EDGE_MARGIN) { // bottom
                    setParamLeftAndTop(SCREEN_HEIGHT - WIDTH.toInt() - EDGE_MARGIN,
                        SCREEN_WIDTH - HEIGHT.toInt() - EDGE_MARGIN)
                } else {
                    pasteEdge(SCREEN_HEIGHT - WIDTH.toInt() - EDGE_MARGIN) // right
                }
            }

        } else if (mCurOri == Configuration.ORIENTATION_PORTRAIT){
            // Example at density 3 on a 1080px-wide screen: EDGE_MARGIN is 24 and WIDTH is 252;
            // left 600 exceeds 540, so with a middle top the view moves to x 1080-252-24 = 804.
            if (left <= SCREEN_WIDTH / 2) {
                if (top <= EDGE_MARGIN) { // top
                    setParamLeftAndTop(EDGE_MARGIN, EDGE_MARGIN)
                } else if (top >= SCREEN_HEIGHT - HEIGHT - EDGE_MARGIN) { // bottom
                    setParamLeftAndTop(EDGE_MARGIN, SCREEN_HEIGHT - HEIGHT.toInt() - EDGE_MARGIN)
                } else {
                    pasteEdge(EDGE_MARGIN) // left edge
                }
            } else { // right
                if (top <= EDGE_MARGIN) { // top
                    setParamLeftAndTop(SCREEN_WIDTH - WIDTH.toInt() - EDGE_MARGIN, EDGE_MARGIN)
                } else if (top >= SCREEN_HEIGHT - HEIGHT - EDGE_MARGIN) { // bottom
                    setParamLeftAndTop(SCREEN_WIDTH - WIDTH.toInt() - EDGE_MARGIN,
                        SCREEN_HEIGHT - HEIGHT.toInt() - EDGE_MARGIN)
                } else {
                    pasteEdge(SCREEN_WIDTH - WIDTH.toInt() - EDGE_MARGIN) // right
                }
            }
        }
    }

    /**
     * Sets leftMargin and marginStart together so that they agree, whichever one the parent reads.
     */
    private fun setParamLeftAndTop(l: Int, t: Int) {
        val layoutParams : ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = l
        layoutParams.marginStart = l
        layoutParams.topMargin = t
        setLayoutParams(layoutParams)
    }


    /**
     * Changes only the horizontal margin, so the vertical position stays where the drag ended.
     */
    private fun pasteEdge(left: Int) {
        val layoutParams : ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = left
        layoutParams.marginStart = left
        setLayoutParams(layoutParams)
    }

    /**
     * The starting and post-rotation position is the top-right corner, two edge margins down.
     */
    private fun initPosForPortrait() {
        val layoutParams : ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = EDGE_MARGIN * 2
        layoutParams.leftMargin = (SCREEN_WIDTH - EDGE_MARGIN - WIDTH.toInt())
        layoutParams.marginStart = (SCREEN_WIDTH - EDGE_MARGIN - WIDTH.toInt())
        setLayoutParams(layoutParams)
    }

    private fun initPosForLandscape() {
        val layoutParams : ViewGroup.MarginLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = EDGE_MARGIN * 2
        layoutParams.leftMargin = (SCREEN_HEIGHT - EDGE_MARGIN - WIDTH.toInt())
        layoutParams.marginStart = (SCREEN_HEIGHT - EDGE_MARGIN - WIDTH.toInt())
        setLayoutParams(layoutParams)
    }

    /**
     * Must be called after the view has layout params from its parent, or the cast in the
     * positioning helpers fails.
     */
    fun init(ori: Int) {
        mCurOri = ori
        initOvalViewPos()
    }

    private fun initOvalViewPos() {
        if (mCurOri == Configuration.ORIENTATION_PORTRAIT) {
            initPosForPortrait()
        } else if (mCurOri == Configuration.ORIENTATION_LANDSCAPE) {
            initPosForLandscape()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (null == newConfig) return
        newConfig.apply {
            LogUtil.i("tag", "on configuration change. ori:" + this.orientation)
            // mCurOri takes any new value, but the position resets only for landscape or portrait.
            mCurOri = this.orientation
            if (this.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                initPosForLandscape()
            } else if (this.orientation == Configuration.ORIENTATION_PORTRAIT) {
                initPosForPortrait()
            }
        }
    }

    /**
     * This block comes after the property declarations, so addMenu's assignments to mMoreIm and
     * mCloseIm are not overwritten by their null initializers, which run in declaration order.
     */
    init {
        initMethod(context);
    }
}
