/*
 * Draws a burst of ribbon bitmaps that fly out from a point and fall under gravity. showAnimator
 * seeds 225 ribbons at the horizontal centre and starts a 1.5-second animator. Every animator
 * frame rescales the bitmaps, steps each ribbon and invalidates so onDraw paints them. ribbonList
 * and scaleBitmap are shared by the animator and onDraw.
 */
package com.obsanor.promotion.turntable.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View
import com.obsanor.promotion.R
import java.util.Random

class ParticleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    val ribbonCount = 15
    val ribbonList = mutableListOf<Ribbon>()

    private val ribbonBitmap: List<Bitmap> by lazy {
        listOf(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_ic_ribbon_1
            ),
            BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_ic_ribbon_2
            ),
            BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_ic_ribbon_3
            ),
            BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_ic_ribbon_4
            ),
            BitmapFactory.decodeResource(
                resources,
                R.drawable.turntable_ic_ribbon_5
            ),
        )
    }
    val bitmapMatrix = Matrix()
    val scaleBitmap = mutableListOf<Bitmap>()

    data class Ribbon(
        val index: Int, var x: Float, var y: Float,
        var vX: Float = 0F, var vY: Float = 0F, var aX: Float = 0F, var aY: Float = 0.98F,
    )

    /**
     * Scale runs from 0.7 up to 1 and back to 0.8, so ribbons grow and then shrink slightly.
     */
    private val animator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0.7F, 1F, 0.8F).setDuration(1500L).apply {
            addUpdateListener { valueAnimator ->
                scaleBitmap(valueAnimator.animatedValue as Float)
                updateBall(valueAnimator.animatedFraction)
                invalidate()
            }
        }

    }

    private fun scaleBitmap(scale: Float) {
        // Copies come from the unscaled originals each frame, so scaling never compounds.
        scaleBitmap.clear()
        bitmapMatrix.setScale(scale, scale)
        ribbonBitmap.forEach {
            scaleBitmap.add(
                Bitmap.createBitmap(it, 0, 0, it.width, it.height, bitmapMatrix, true)
            )
        }
    }

    private fun setupBall(x: Float, y: Float) {
        ribbonList.clear()
        val random = Random()
        for (i in 0 until ribbonCount) {
            for (j in 0 until ribbonCount) {
                ribbonList.add(Ribbon(random.nextInt(ribbonBitmap.size), x, y).apply {
                    // Spread grows with i and peaks at mid j: i=0, j=7 gives (0-0.5)*(8*7)*1.25 =
                    // -35, i=14 gives +35 and j=0 gives 0, before the aX*10 jitter is added.
                    vX = ((i / (ribbonCount - 1F) - 0.5F) * ((ribbonCount - j) * j)) * (2.5F / 2F)
                    // The subtracted random term can make vY negative, sending a ribbon upward
                    // first.
                    vY = (j / (ribbonCount - 1F) * random.nextInt(60) - random.nextInt(50))
                    aX = (random.nextFloat() - 0.5F)
                    vX += aX * 10
                })
            }
        }
    }

    private fun updateBall(value: Float) {
        ribbonList.forEach {
            it.x += it.vX
            it.y += it.vY
            it.vX += it.aX * value
            // Gravity is scaled from 1 to 3 as the fraction rises, so the fall speeds up late in
            // the run.
            it.vY += it.aY * (value * 2 + 1)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // scaleBitmap is empty before the first frame, hence getOrNull; ribbons more than one
        // bitmap size outside the view are skipped.
        ribbonList.forEach { ribbon ->
            scaleBitmap.getOrNull(ribbon.index)?.let { bitmap ->
                if (ribbon.x > -bitmap.width && ribbon.x < width + bitmap.width && ribbon.y > -bitmap.height && ribbon.y < height + bitmap.height) {
                    canvas?.drawBitmap(
                        bitmap,
                        ribbon.x - bitmap.width / 2,
                        ribbon.y - bitmap.height / 2,
                        null
                    )
                }
            }
        }

    }

    fun showAnimator(y: Float) {
        // A repeat call during a burst is ignored rather than reseeding the ribbons.
        if (animator.isRunning) return
        setupBall(width / 2F, y)
        animator.start()
    }
}
