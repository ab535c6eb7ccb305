/*
 * Shows one native ad full screen in its own activity. start stores the ad in a companion field
 * and then launches the activity, so the ad must be set before onCreate reads it. onCreate
 * inflates the configured layout into the content root and passes the ad its NativeAdView.
 * onResume starts a close countdown from ConfigUtils.closeTime that hides the close button and
 * blocks Back until it reaches zero, and onDestroy destroys the ad and clears the field.
 */
package com.ixnobex.feature.ad.mediator.adapter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView

import com.ixnobex.feature.ad.mediator.adapter.R
import com.ixnobex.feature.ad.mediator.adapter.publish.AdAdapterFactory
import com.ixnobex.feature.ad.mediator.adapter.utils.ConfigUtils
import com.ixnobex.feature.ad.mediator.publish.NativeAdView
import com.ixnobex.feature.ad.mediator.publish.adobject.INativeAd

class FullAdActivity : Activity() {

    companion object {

        /**
         * One slot shared by all instances; a later start overwrites it.
         */
        private var nativeAd: INativeAd? = null

        @JvmStatic
        fun start(context: Context, nativeAd: INativeAd?) {
            this.nativeAd = nativeAd
            val intent = Intent(context, FullAdActivity::class.java).apply {
                // Needed to start an activity from a non-Activity context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        if (canClose) {
            super.onBackPressed()
        }
    }

    private var canClose = true

    /**
     * Each onResume increments this, so countdown callbacks that carry an older value stop instead
     * of running a second chain.
     */
    private var countdownToken = 0

    private fun setupCloseTime(view: TextView, time: Int) {
        if (isFinishing || isDestroyed) {
            return
        }

        // With time 3 the label shows 3, 2, 1 a second apart, then the zero call hides it and
        // shows the close button.
        if (time > 0) {
            canClose = false
            view.text = time.toString()
            val token = countdownToken
            view.postDelayed({
                if (token == countdownToken) {
                    setupCloseTime(view, time - 1)
                }
            }, 1000)
        } else {
            canClose = true
        }

        setupVisible(findViewById<View>(R.id.ad_close), canClose)
        setupVisible(view, !canClose)
    }

    private fun setupVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setBackgroundDrawable(null)
        // Called before any view is added to the window, as the platform requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Without an ad the activity stays blank, but Back still closes it, since canClose starts
        // true.
        val nativeAd = nativeAd ?: return

        val root = findViewById<FrameLayout>(android.R.id.content)

        val layout = AdAdapterFactory.sFullAdLayout

        val view = layoutInflater.inflate(layout, root, false).also {
            root.addView(it)
        }

        val nativeAdView = view?.findViewById<NativeAdView>(R.id.nativeAdView) ?: return

        nativeAdView.setOnAdActionListener(object : NativeAdView.OnAdActionListener {

            override fun onClose(onlyClearAd: Boolean) {
                finish()
            }
        })

        nativeAd.show(this, nativeAdView)
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun onResume() {
        super.onResume()
        val closeTime = ConfigUtils.closeTime
        if (closeTime <= 0) {
            return
        }
        val view = findViewById<TextView>(R.id.ad_close_time) ?: return
        val token = ++countdownToken
        view.postDelayed({
            if (token == countdownToken) {
                setupCloseTime(view, ConfigUtils.closeTime)
            }
        }, 400)
    }
}
