/*
 * Shows a reward popup after a turntable spin. initView reads the credit amount, the optional
 * description resource and the animation name. It plays an SVGA animation and fades in the credit
 * text, the description and the action button after a 500 ms delay. Callers use show(fm, desRes,
 * callback), which stores describeRes and dismissCallback before the fragment's view is built.
 * Rewards of 30 credits or more also trigger a haptic pulse and a particle burst once the dialog
 * is resumed. On dismissal the animation is cleared and then the stored callback runs.
 */
package com.obsanor.promotion.turntable.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.obsanor.promotion.R
import com.obsanor.promotion.turntable.base.BaseDialogFragment
import com.obsanor.promotion.turntable.util.setOnSafeClickListener
import com.obsanor.promotion.turntable.widget.ParticleView
import com.obsanor.promotion.turntable.widget.SVGAnimationView
import kotlinx.coroutines.delay

class TurntableRewardDialog(var credits: Int) : BaseDialogFragment() {

    private var describeRes: Int = 0
    private var dismissCallback: (() -> Unit)? = null
    var sourceName: String? = null

    /**
     * The framework recreates fragments through this no-arg constructor, so a restored instance
     * has credits of -1 and initView dismisses it at once.
     */
    constructor() : this(-1)

    override fun getLayoutId(): Int = R.layout.dialog_turntable_reward

    override fun initView(savedInstanceState: Bundle?) {

        // Only negative credits close the dialog; zero still plays the animation and shows the
        // button, with the credit line hidden.
        if (credits < 0) {
            dismiss()
            return
        }

        requireView().findViewById<TextView>(R.id.credits_value).apply {
            visibility = if (credits > 0) View.VISIBLE else View.GONE
        }
        if (credits > 0) {
            requireView().findViewById<TextView>(R.id.credits_value).apply {
                text = getString(R.string.credits_add, credits.toString())
            }
            requireView().findViewById<TextView>(R.id.credits_value)
                .animate()
                .alpha(1f)
                .translationY(0f)
                .setStartDelay(500)
                .setInterpolator(
                    PathInterpolatorCompat.create(0.25F, 0.1F, 0.25F, 1F)
                )
                .start()
        }
        // When sourceName is null, the default reward_box.svga animation is played.
        requireView().findViewById<SVGAnimationView>(R.id.svg_animator)
            .playWithName(sourceName ?: run { showAd(); "reward_box.svga" })

        if (describeRes != 0) {
            requireView().findViewById<TextView>(R.id.describe_text).apply {
                visibility = View.VISIBLE
                text = getString(describeRes)
            }
            requireView().findViewById<TextView>(R.id.describe_text)
                .animate()
                .setStartDelay(500)
                .alpha(1f)
                .start()
        }
        requireView().findViewById<TextView>(R.id.btn_action)
            .animate()
            .setStartDelay(500)
            .alpha(1f)
            .start()
        requireView().findViewById<TextView>(R.id.btn_action).setOnSafeClickListener { dismiss() }

        // The threshold is inclusive: 30 credits gets the effects and 29 does not. The wait is 300
        // ms for a named animation and 500 ms for the default one.
        if (credits >= 30) {
            lifecycleScope.launchWhenResumed {
                delay(if (sourceName == null) 500L else 300L)
                requireView().findViewById<ParticleView>(R.id.particle_view)
                    .performHapticFeedback(
                        HapticFeedbackConstants.LONG_PRESS,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                    )
                // Particles start one third of the way down the animation's on-screen bounds; for
                // example, a top of 200 px and a height of 300 px gives 300 px.
                val rect = Rect()
                requireView().findViewById<SVGAnimationView>(R.id.svg_animator)
                    ?.getGlobalVisibleRect(rect)
                requireView().findViewById<ParticleView>(R.id.particle_view)
                    ?.showAnimator(rect.top + rect.height() / 3f)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The animation is cleared before the caller's callback runs.
        requireView().findViewById<SVGAnimationView>(R.id.svg_animator)?.clear()
        this.dismissCallback?.invoke()
    }

    private fun showAd() {

    }

    /**
     * Both fields are set before show(fm, TAG), so initView can read them when the view is
     * created.
     */
    fun show(fm: FragmentManager, desRes: Int = 0, callback: (() -> Unit)? = null) {
        this.describeRes = desRes
        this.dismissCallback = callback
        show(fm, TAG)
    }
}
