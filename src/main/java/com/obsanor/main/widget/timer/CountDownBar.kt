/*
 * Horizontal bar drawn as three stacked rounded rectangles: a full-width track, then a middle bar
 * and a top bar whose widths are each proportional to their value over a shared max. Colours and
 * radius start from the companion defaults and are overridden by XML attributes when present. They
 * are copied into three Paints once during construction. The setters only store values and queue a
 * redraw, and onDraw recomputes the padded bounds and draws bottom, middle, top in that order.
 */
package com.obsanor.main.widget.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.obsanor.main.R

/**
 * description: 倒计时进度条，依次绘制底层、中层、顶层
 */
class CountDownBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : View(
    context,
    attrs,
    defStyleAttr
) {
    private var mBgBottomColor: Int = 0
    private var mBgMiddleColor: Int = 0
    private var mBgTopColor: Int = 0
    private val mRectBounds: RectF = RectF()
    private var mMax: Long = 0
    private var mProgressMid: Long = 0
    private var mProgressTop: Long = 0
    private var mBarRoundingRadius: Int = 0

    companion object {
        val COLOR_TOP_BACKGROUND: Int = Color.parseColor("#E35424")
        val COLOR_MIDDLE_BACKGROUND: Int = Color.parseColor("#F1A991")
        val COLOR_BOTTOM_BACKGROUND: Int = Color.parseColor("#FFFFFF")
        /**
         * Mutable and shared by all instances. It is read only while an instance is being
         * constructed, as the radius used when XML supplies none.
         */
        var DEFAULT_RADIUS = 5
    }


    private var mTopPaint: Paint? = null
    private var mMidPaint: Paint? = null
    private var mBottomPaint: Paint? = null

    /**
     * Defaults are assigned first so that init only needs to override them when attributes exist.
     * initPaint then copies the chosen colours into the Paints.
     */
    init {
        mBgBottomColor = COLOR_BOTTOM_BACKGROUND
        mBgMiddleColor = COLOR_MIDDLE_BACKGROUND
        mBgTopColor = COLOR_TOP_BACKGROUND
        mBarRoundingRadius = DEFAULT_RADIUS
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        if (attrs != null) {
            val array = context.theme.obtainStyledAttributes(attrs, R.styleable.CountDownBar, 0, 0)
            mBgBottomColor = array.getColor(R.styleable.CountDownBar_bg_bottom, COLOR_BOTTOM_BACKGROUND)
            mBgMiddleColor = array.getColor(R.styleable.CountDownBar_bg_middle, COLOR_MIDDLE_BACKGROUND)
            mBgTopColor = array.getColor(R.styleable.CountDownBar_bg_top, COLOR_TOP_BACKGROUND)
            // getDimensionPixelSize returns the default as given, so without the attribute the
            // radius is 5 raw pixels, not scaled by density. A dimension from XML is converted to
            // whole pixels.
            mBarRoundingRadius = array.getDimensionPixelSize(R.styleable.CountDownBar_rounding_radius, DEFAULT_RADIUS)
            array.recycle()
        }
        initPaint()
    }

    private fun initPaint() {
        mBottomPaint = Paint()
        mBottomPaint?.style = Paint.Style.FILL
        mBottomPaint?.color = mBgBottomColor
        mBottomPaint?.isAntiAlias = true
        mBottomPaint?.isDither = true

        mMidPaint = Paint()
        mMidPaint?.style = Paint.Style.FILL
        mMidPaint?.color = mBgMiddleColor
        mMidPaint?.isAntiAlias = true
        mMidPaint?.isDither = true

        mTopPaint = Paint()
        mTopPaint?.style = Paint.Style.FILL
        mTopPaint?.color = mBgTopColor
        mTopPaint?.isAntiAlias = true
        mTopPaint?.isDither = true
    }

    private fun drawBottom(rectBounds: RectF, canvas: Canvas?) {
        mBottomPaint?.let {
            if (canvas == null) {
                return
            }

            val round = mBarRoundingRadius.toFloat()
            canvas.drawRoundRect(rectBounds, round, round, it)
        }
    }

    private fun drawMiddle(rectBounds: RectF, canvas: Canvas?) {
        mMidPaint?.let {
            if (canvas == null) {
                return
            }

            // Width per unit of progress: width() is a Float, so dividing by the Long max is
            // floating-point. E.g. bounds 10..310 with max 15000 give dx 0.02, and progress 5000
            // puts the right edge at 0.02*5000+10 = 110.
            val dx = rectBounds.width() / mMax
            val dstWidth = dx * mProgressMid + rectBounds.left

            val midRect: RectF
            // Zero or negative progress draws nothing here, leaving the track visible. Values
            // above max are not clamped to the bounds.
            if (mProgressMid > 0) {
                midRect = RectF(rectBounds.left, rectBounds.top, dstWidth, rectBounds.bottom)
                val round = mBarRoundingRadius.toFloat()
                canvas.drawRoundRect(midRect, round, round, it)
            }
        }
    }

    private fun drawTop(rectBounds: RectF, canvas: Canvas?) {
        mTopPaint?.let {
            if (canvas == null) {
                return
            }

            val dx = rectBounds.width() / mMax
            val dstWidth = dx * mProgressTop + rectBounds.left

            // Drawn after the middle bar from the same left edge, so where both are positive the
            // top colour covers the middle one up to the smaller width.
            if (mProgressTop > 0) {
                val topRect = RectF(rectBounds.left, rectBounds.top, dstWidth, rectBounds.bottom)
                val round = mBarRoundingRadius.toFloat()
                canvas.drawRoundRect(topRect, round, round, it)
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Recomputed on every draw from the current size and padding, so size or padding changes
        // need no extra bookkeeping.
        mRectBounds.set(
            paddingLeft.toFloat(),
            paddingTop.toFloat(),
            (width - paddingRight).toFloat(),
            (height - paddingBottom).toFloat()
        )

        drawBottom(mRectBounds, canvas)
        drawMiddle(mRectBounds, canvas)
        drawTop(mRectBounds, canvas)
    }

    fun setMax(max: Long) {
        // Redraws only when the value actually changes. postInvalidate queues the redraw instead
        // of drawing immediately.
        if (this.mMax != max) {
            mMax = max
            postInvalidate()
        }
    }

    fun setProcessMid(processMid: Long) {
        if (this.mProgressMid != processMid) {
            mProgressMid = processMid
            postInvalidate()
        }
    }

    fun setProcessTop(processTop: Long) {
        if (this.mProgressTop != processTop) {
            this.mProgressTop = processTop
            postInvalidate()
        }
    }

    fun updateUI(max: Long, processMid: Long, processTop: Long) {
        // Sets all three values with at most one redraw, where the separate setters could trigger
        // up to three.
        if (this.mMax != max || this.mProgressMid != processMid || this.mProgressTop != processTop) {
            this.mMax = max
            this.mProgressMid = processMid
            this.mProgressTop = processTop
            postInvalidate()
        }
    }


}
