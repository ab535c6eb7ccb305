/*
 * Draws a full background ring, then a progress arc on top whose sweep is the stored fraction
 * times 360 degrees. Both use one rectangle inset by half the stroke width. setProgress clamps the
 * value and requests a redraw.
 */
package com.obsanor.main.widget.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * description: 圆环进度条，进度为 0 到 1 的比例，从顶部顺时针绘制
 */
class CircleProgressView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var mProgress = 0f
    private val mRect = RectF()

    private val mBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Both rings use the same 3dp stroke, so the shared inset fits both.
        strokeWidth = 3 * resources.displayMetrics.density
        color = Color.parseColor("#F1A991")
    }

    private val mProgressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 3 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
        color = Color.parseColor("#E35424")
    }

    /**
     * Values outside 0..1 are clamped, so an elapsed time past the maximum draws a full ring.
     */
    fun setProgress(progress: Float) {
        mProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole stroke inside the padded area.
        val half = mProgressPaint.strokeWidth / 2
        mRect.set(paddingLeft + half, paddingTop + half, width - paddingRight - half, height - paddingBottom - half)
        canvas.drawArc(mRect, 0f, 360f, false, mBgPaint)
        // -90 degrees is the top, and the sweep runs clockwise. For example, progress 0.25 sweeps
        // 90 degrees, from the top to the right-hand side.
        canvas.drawArc(mRect, -90f, 360f * mProgress, false, mProgressPaint)
    }
}
