/*
 * Draws a scratch-off mask over the view and erases it along the user's finger. Touch events build
 * a Path, which is stroked onto an offscreen bitmap with a paint that clears pixels, and onDraw
 * copies that bitmap to the screen. When a finger lifts, a worker-thread task counts the
 * transparent pixels in the bitmap. Once they reach 75%, it sets isClearMask, which stops onDraw
 * from drawing, and asks the hosting ScratchDetailAct to open the reward on the main thread. The
 * bitmap is created on the first draw, so touches before then leave no mark.
 */
package com.obsanor.scratch.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.scratch.R
import com.obsanor.scratch.ui.detail.ScratchDetailAct

class PreMaskView : View {

    private var mForeGroundBitmap: Bitmap? = null
    private var mForeGroundCanvas: Canvas? = null
    private var mPaint: Paint? = null
    private var mPath: Path? = null
    /**
     * Written by the worker thread and read by onDraw on the main thread; nothing in this class
     * sets it back to false, so once cleared the mask is not drawn again.
     */
    @Volatile
    private var isClearMask: Boolean = false

    constructor(context: Context?) : super(context) {
        initParam()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initParam()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initParam()
    }

    private fun drawMask() {
        var background = BitmapFactory.decodeResource(resources, R.drawable.bg_scratch_mask)
        // The mask is scaled to a fixed 341 by 339 dp in pixels, independent of the view's
        // measured size.
        mForeGroundBitmap = Bitmap.createScaledBitmap(background, DisplayUtil.dip2px(context,341f), DisplayUtil.dip2px(context,339f), true)
        mForeGroundCanvas = Canvas(
            mForeGroundBitmap!!
        )
        val foreGroundPain = Paint()
        foreGroundPain.color = Color.GRAY
        mForeGroundCanvas?.drawBitmap(mForeGroundBitmap!!, 0F, 0F, foreGroundPain)
    }

    private fun initParam() {
        mPaint = Paint()
        mPaint!!.alpha = 0
        // DST_IN keeps destination pixels scaled by the source alpha; with alpha 0, every pixel
        // under the stroke becomes fully transparent, which is what the worker later counts.
        mPaint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        mPaint!!.style = Paint.Style.STROKE
        mPaint!!.strokeJoin = Paint.Join.ROUND
        // Width is 80 pixels, not dp, with round caps and joins so a swipe clears a broad band.
        mPaint!!.strokeWidth = 80f
        mPaint!!.strokeCap = Paint.Cap.ROUND
        mPath = Path()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (isClearMask) {
            return
        }
        // Built on the first draw rather than in a constructor; until then mForeGroundCanvas is
        // null and drawPath in onTouchEvent is skipped.
        if (mForeGroundBitmap == null) {
            drawMask()
        }
        if (mForeGroundBitmap != null && canvas != null) {
            canvas.drawBitmap(mForeGroundBitmap!!, 0f, 0f, null);
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // Each new touch starts a fresh path, so earlier strokes survive only as cleared
                // pixels in the bitmap.
                mPath?.reset()
                mPath?.moveTo(event.x, event.y)
            }

            MotionEvent.ACTION_MOVE -> {
                mPath?.lineTo(event.x, event.y)
            }

            MotionEvent.ACTION_UP -> {
                // Only a lifted finger triggers the coverage check, keeping the full-bitmap scan
                // off the main thread and out of every move event.
                ThreadManager.runWorkThread(mRunnable)
            }

            else -> {

            }
        }
        if (mPath != null && mPaint != null) {
            // The whole current path is restroked on every event; re-clearing pixels that are
            // already transparent changes nothing.
            mForeGroundCanvas?.drawPath(mPath!!, mPaint!!)
        }
        invalidate()
        // Returning true claims the gesture so MOVE and UP events keep arriving.
        return true
    }

    // Counts the cleared pixels and removes the mask once at least 75% are scratched off
    private val mRunnable = object : Runnable {
        override fun run() {
            if (mForeGroundBitmap == null) {
                return
            }
            val width = mForeGroundBitmap!!.width
            val height = mForeGroundBitmap!!.height
            val allTotal = width * height
            var allMaskTotalCount = 0f
            val percentTotal = allTotal.toFloat()
            val pixels = IntArray(allTotal)

            mForeGroundBitmap!!.getPixels(pixels, 0, width, 0, 0, width, height)
            // Row-major indexing: pixel (j, k) sits at width * k + j, matching the stride passed
            // to getPixels.
            for (j in 0 until width) {
                for (k in 0 until height) {
                    val gray = pixels[width * k + j]
                    if (gray == Color.TRANSPARENT) {
                        allMaskTotalCount++;
                    }
                }
            }
            if (allMaskTotalCount > 0 && percentTotal > 0) {
                // Example: a 100 by 100 bitmap with 7,499 transparent pixels gives 74.99,
                // truncated to 74, so the mask stays; 7,500 gives exactly 75 and clears it.
                val percent = (allMaskTotalCount * 100 / percentTotal).toInt()
                if (percent >= 75) {
                    // Several UP events can queue scans; the check-and-set under the runnable's
                    // own lock lets only the first qualifying scan clear the mask and open the
                    // reward.
                    synchronized(this) {
                        if (isClearMask) {
                            return
                        }
                        isClearMask = true
                    }
                    postInvalidate()
                    // Posted to the view's thread because the activity call runs UI work.
                    post(Runnable {
                        if (context != null && context is ScratchDetailAct) {
                            (context as ScratchDetailAct).openScratchCardReward()
                        }
                    })
                }
            }
        }

    }
}
