/*
 * Shows a full-screen reward dialog that plays a treasure-box SVGA animation with the coin amount
 * drawn into it, then reveals a close button and rotating light images. showDialog hides the
 * button, wires up dismissal, shows the dialog and hands asset parsing to a worker thread. When
 * parsing succeeds, playback starts with mSVGACallback attached: its onStep starts startLightAnim
 * from frame 26 on, and its onFinished jumps back to frame 32. Each dismissal route goes through
 * dismiss, which ends the light animator, and the dismiss listener runs callRewardMore.
 */
package com.obsanor.reward.ui.treasure

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextPaint
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.WorkerThread
import androidx.appcompat.widget.AppCompatImageView

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.obsanor.base.BugReport
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog
import com.obsanor.reward.R
import com.obsanor.task.logic.ShowDismissAdLogic
import com.obsanor.task.logic.task.TreasureBoxLogic

class TBoxDialog constructor(context: Context) : BaseDialog(context) {

    /**
     * onStep starts the light effect, and onFinished keeps the box looping from a later frame
     * instead of replaying the opening.
     */
    private val mSVGACallback: SVGACallback = object : SVGACallback {

        override fun onPause() = Unit
        override fun onRepeat() = Unit
        override fun onFinished() {
            mSVGAImageView?.let {
                it.stopAnimation(false)
            }
            // Passing true resumes playback from FRAME_REPEAT_START, so after the first full run
            // only frames from 32 onward repeat.
            mSVGAImageView?.stepToFrame(FRAME_REPEAT_START, true)
        }
        override fun onStep(frame: Int, percentage: Double) {
            // onStep fires on every frame, so this is reached many times; the lightAnimStart flag
            // makes every call after the first return at once.
            if (frame >= 26) {
                startLightAnim()
            }
        }
    }
    /**
     * Set in createContentView and read from the parser completion started on a worker thread.
     */
    @Volatile
    private var mSVGAImageView: SVGAImageView? = null
    private var mFlBtn: FrameLayout? = null
    private var mBtnSrc: ImageView? = null
    private var mBoldIv: AppCompatImageView? = null
    private var mLightIv: AppCompatImageView? = null
    private var mBgIv: AppCompatImageView? = null
    private var mLightAnim: ValueAnimator? = null

    /**
     * Guards startLightAnim so the visibility changes and the animator are set up once per dialog
     * instance.
     */
    private var lightAnimStart = false

    override fun createContentView(): View {
        val content = mDialog.layoutInflater.inflate(R.layout.treasure_box_dialog, null)
        mSVGAImageView = content.findViewById(R.id.reward_svg)
        mFlBtn = content.findViewById(R.id.reward_svg_fl_btn)
        mBtnSrc = content.findViewById(R.id.reward_svg_src_btn)
        mBoldIv = content.findViewById(R.id.bg_box_bold_iv)
        mLightIv = content.findViewById(R.id.bg_box_light_iv)
        mBgIv = content.findViewById(R.id.bg_box_light)
        return content
    }

    fun showDialog(coin: String?) {
        mFlBtn?.let {
            it.visibility = View.INVISIBLE
        }
        mFlBtn?.let {
            it.setOnClickListener {
                dismiss()
            }
        }
        // callRewardMore clears this listener before anything else, so the reward follow-up runs
        // once even though dismiss is called again here.
        setOnDismissListener {
            callRewardMore()
            dismiss()
        }
        show()
        // The dialog is already visible, with the button hidden, while the asset loads off the
        // calling thread.
        ThreadManager.runWorkThread(Runnable {
            loadAnimAsync(coin)
        })
    }

    /**
     * Marks the treasure-box activity finished, then asks for the dismiss ad on the current top
     * activity under the scene key.
     */
    private fun callRewardMore() {
        setOnDismissListener(null)
        TreasureBoxLogic.getInstance().actFinishLogic()
        val cxt = ISPService.getService(ISPMainMgr::class.java).topActiveActivity
        ShowDismissAdLogic.showDismissAd(cxt, "gc_random_treasure_box")
    }

    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(mDialog.context)
    }

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(mDialog.context)
    }

    @WorkerThread
    private fun loadAnimAsync(coin: String?) {
        val parser = SVGAParser(CommonEnv.getContext())
        parser.decodeFromAssets("treasure.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {

                //  添加占位图 动态添加金币
                val dynamicEntity = SVGADynamicEntity()
                val textPaint = TextPaint().apply {
                    textSize = 42f
                    isFakeBoldText = true
                    setARGB(0xFF, 0xF8, 0xFF, 0x30)
                    setShadowLayer(0f, 0f, 0f, 0x7B1A4E)
                }
                // Fills the image slot keyed "img_77" in the SVGA file with the coin text, e.g.
                // coin "50" draws "+50", while a null coin draws "+null" through the string
                // template.
                dynamicEntity.setDynamicText("+$coin", textPaint, "img_77")

                val drawable = SVGADrawable(videoItem, dynamicEntity)
                mSVGAImageView?.callback = mSVGACallback
                mSVGAImageView?.setImageDrawable(drawable)
                mSVGAImageView?.startAnimation()
            }

            override fun onError() {
                LogUtil.Print.e(TAG, "parser on error..")
                // Reports the failure and closes the dialog rather than leaving it open with no
                // animation.
                BugReport.report("RewardDialog -> treasure.svga parse on error.")
                dismiss()
            }
        })
    }

    /**
     * 显示按钮并循环旋转光效
     */
    private fun startLightAnim() {
        if (lightAnimStart) return
        mFlBtn?.visibility = View.VISIBLE
        mBgIv?.visibility = View.VISIBLE
        mBoldIv?.visibility = View.VISIBLE
        lightAnimStart = true
        // Runs from 360 down to 0 over 10 seconds and repeats forever, so both images turn one
        // full counter-clockwise circle every 10 seconds.
        mLightAnim = ValueAnimator.ofFloat(360f, 0f)
        mLightAnim?.duration = 10000
        mLightAnim?.repeatCount = ValueAnimator.INFINITE
        mLightAnim?.interpolator = LinearInterpolator()
        mLightAnim?.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            mBoldIv?.rotation = value
            // The first values are near 360, so mLightIv shows almost at once; it stays 10 degrees
            // ahead of mBoldIv, e.g. 370 while mBoldIv is at 360.
            if (value > 30) mLightIv?.visibility = View.VISIBLE
            mLightIv?.rotation = 10 + value
        }
        mLightAnim?.start()
    }

    /**
     * Ends the endless animator and drops its listener before closing, so views stop being rotated
     * after the dialog is gone.
     */
    override fun dismiss() {
        mFlBtn?.clearAnimation()
        mLightAnim?.end()
        mLightAnim?.removeAllUpdateListeners()
        super.dismiss()
    }

    companion object {
        private val TAG = LogUtil.Tag("RewardDialog")
        private const val FRAME_REPEAT_START = 32
    }
}
