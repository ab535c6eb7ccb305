/*
 * Drives the turntable's visuals: a blinking ring, a pulsing pointer button and the wheel spin
 * that lands on a prize. The ring and pointer animators are lazy, so each is built the first time
 * a lifecycle or pointer call touches it. A spin starts from the wheel's current angle and runs
 * toward an end angle and duration supplied by the presenter. In its last 5% it asks the presenter
 * once for an extra rotation and the prize, then passes that prize to the fragment when the
 * animation ends. onDestroy drops the spin animator and the pointer view.
 */
package com.obsanor.promotion.logic

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.TypeEvaluator
import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import app.helpers.CommonUtils
import com.ixnobex.feature.base.publish.log.PLog
import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.promotion.ui.frm.TurnFrm
import com.obsanor.promotion.ui.frm.TurnFrmContract
import kotlin.math.pow
import kotlin.math.roundToInt

class TurnAnimLogic(img_ring: AppCompatImageView?, private var btn_pointer: AppCompatImageView?) {
    /**
     * Holds alpha at 1, then at 0, for 300 ms and plays it back in reverse forever, so the ring
     * blinks; onResume and onPause start and stop it.
     */
    private val ringAnimator by lazy {
        ObjectAnimator.ofFloat(img_ring, "alpha", 1f, 1f, 0f, 0f).apply {
            duration = 300L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }
    /**
     * Shrinks the pointer to 90% and back once per second, repeating without end.
     */
    private val pointerAnimator by lazy {
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f)
        ObjectAnimator.ofPropertyValuesHolder(btn_pointer, pvhX, pvhY).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        }
    }

    /**
     * Kept so that onDestroy can cancel the running spin and detach its listeners.
     */
    private var rotateAnimator: ValueAnimator? = null

    fun startRotateAnim(mPresenter: TurnFrmContract.Presenter?, mTurnFrm: TurnFrm?,
                        img_wheel: AppCompatImageView?) {
        // Without a presenter there is no end angle or prize, so no spin starts.
        mPresenter ?: return
        cancelPointAnimator()
        mTurnFrm?.isRotating = true
        val endRotationInfo = mPresenter.getInitEndRotationInfo()
        // Rounds the current angle and reduces it modulo 360, so a wheel at 725.4° restarts from
        // 5°; a negative angle keeps its sign, so -30° stays -30°.
        val lastRotation = ((img_wheel?.rotation?.roundToInt() ?: 0) % 360).toFloat()
        PLog.d("TurnFrm", "showLotteryAnimator: last = $lastRotation, end = ${endRotationInfo.first.toFloat()}")
        // The presenter's pair gives the end angle as first and the duration in milliseconds as
        // second.
        rotateAnimator = ValueAnimator.ofFloat(lastRotation, endRotationInfo.first.toFloat()).apply {
            interpolator = PathInterpolatorCompat.create(0.25F, 0.1f,
                0.25F, 1.0f)
            // Set to -1 until the first frame past the threshold, so the presenter is asked for
            // the target only once per spin.
            var targetRotation = -1
            var lotteryInfo: LotteryInfo? = null
            setEvaluator(object : TypeEvaluator<Float> {
                val DELT = 0.95F
                override fun evaluate(
                    fraction: Float,
                    startValue: Float,
                    endValue: Float
                ): Float {
                    var rotateValue = endValue
                    // near the end, ease in the extra rotation that lands on the prize
                    if (fraction > DELT) {
                        if (targetRotation == -1) {
                            val targetAddRotation = mPresenter.getTargetAddRotation()
                            targetRotation = targetAddRotation.first
                            lotteryInfo = targetAddRotation.second
                        }
                        // Ramps the extra turn in quadratically: at fraction 0.975 it adds (0.025
                        // / 0.05)² = 0.25 of targetRotation % 360, and at 1.0 it adds the whole
                        // amount.
                        rotateValue += ((fraction - DELT) / 0.05F).pow(
                            2
                        ) * (targetRotation % 360)
                    }
                    return CommonUtils.lerpFloat(rotateValue, startValue, fraction, startValue)
                }

            })
            addUpdateListener {
                if (img_wheel != null) {
                    img_wheel.rotation = it.animatedValue as Float
                } else {
                    // With no wheel view there is nothing to rotate, so the spin stops.
                    this.cancel()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // lotteryInfo is still null if the animation ends before any frame passes
                    // fraction 0.95.
                    mTurnFrm?.handleFinishRotate(lotteryInfo)
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            start()
            duration = endRotationInfo.second.toLong()
        }
    }

    fun startPointerAnim() {
        pointerAnimator.start()
    }

    /**
     * Cancelling leaves the pointer at whatever scale the pulse had reached, so it is animated
     * back to full size.
     */
    fun cancelPointAnimator() {
        pointerAnimator.cancel()
        btn_pointer?.apply {
            animate()?.scaleX(1f)?.scaleY(1f)?.start()
        }
    }

    fun onDestroy() {
        rotateAnimator?.apply {
            this.cancel()
            this.removeAllListeners()
            this.removeAllUpdateListeners()
        }
        rotateAnimator = null
        btn_pointer = null
    }

    fun onPause() {
        ringAnimator.cancel()
    }
    fun onResume() {
        ringAnimator.start()
    }
}
