/*
 * Shows a full-screen reward dialog at once, then decodes two SVGA assets on a worker thread. The
 * first animation plays in the dialog with a dynamic "+quota" text layer. The second is kept in
 * mVideoItem for the follow-up RewardAnimDialog. Once playback reaches FRAME_REPEAT_START, a
 * pulsing button appears, and the animation keeps looping from that frame. Every dismissal goes
 * through the dismiss listener to callRewardMore, which chains into RewardAnimDialog when the
 * follow-up animation is ready and otherwise notifies the dismiss listener.
 */
package com.obsanor.reward.ui

import android.animation.ValueAnimator
import android.content.Context
import android.text.TextPaint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.WorkerThread
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.obsanor.base.BugReport
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog
import com.obsanor.reward.R
import com.obsanor.task.logic.RewardDialogLogic

/**
 *  弹窗显示后在工作线程异步加载动画
 */
class RewardDialog(context: Context) : BaseDialog(context) {
    @Volatile
    private var mVideoItem: SVGAVideoEntity? = null
    @Volatile
    private var mSVGAImageView: SVGAImageView? = null
    private var mFlBtn: FrameLayout? = null
    private var mBtnSrc: ImageView? = null
    /**
     * Set only by the button click, and combined with hasAd when the follow-up dialog is chosen.
     */
    private var mClickRewardMore = false
    private var hasAd = false
    /**
     * onStep fires on every frame at or past FRAME_REPEAT_START, so this flag keeps the button
     * animation from being built more than once.
     */
    private var hasShowBtnAnim = false
    private var mBtnAnim: ValueAnimator? = null
    private var mAct: String? = ""

    override fun getDialogWidth() = DisplayUtil.getScreenWidth(mDialog.context)

    override fun getDialogHeight() = DisplayUtil.getScreenHeight(mDialog.context)

    override fun createContentView(): View {
        return mDialog.layoutInflater.inflate(R.layout.reward_dialog, null).apply {
            mSVGAImageView = findViewById(R.id.reward_svg)
            mFlBtn = findViewById(R.id.reward_svg_fl_btn)
            mBtnSrc = findViewById(R.id.reward_svg_src_btn)
        }
    }

    /**
     * The pulsing animator is ended before super.dismiss(). mAct and mContext are cleared only
     * afterwards, because the dismiss listener reads mAct.
     */
    override fun dismiss() {
        mFlBtn?.clearAnimation()
        mBtnAnim?.removeAllUpdateListeners()
        mBtnAnim?.end()
        super.dismiss()
        mAct = null
        mContext = null
    }

    fun showDialog(type: String, quota: String, hasAd: Boolean, act: String?) {
        this.hasAd = hasAd
        mAct = act

        // The flag is set before dismiss() so that callRewardMore sees the click.
        mFlBtn?.setOnClickListener {
            mClickRewardMore = true
            dismiss()
        }
        //统一处理弹窗关闭
        setOnDismissListener {
            callRewardMore()
            // callRewardMore has already removed this listener, so this second dismiss() does not
            // run it again.
            dismiss()
        }
        show()
        ThreadManager.runWorkThread { loadAnimAsync(type, quota, hasAd) }
    }

    /**
     * mVideoItem is null when the second decode has not completed or has failed. In that case no
     * follow-up dialog is shown. The close listener is notified either way.
     */
    private fun callRewardMore() {
        setOnDismissListener(null)
        if (mVideoItem != null) {
            // For example, with hasAd true but the dialog closed without the button, the flag
            // passed is false. RewardAnimDialog then notifies the dismiss listener rather than the
            // reward-more listener.
            RewardAnimDialog(mDialog.context).showDialog(mVideoItem!!, hasAd && mClickRewardMore, mAct)
        } else RewardDialogLogic.getInstance().getRewardDialogDismissListener()?.onDismiss()
        // 关闭弹窗回调
        RewardDialogLogic.getInstance().getRewardDialogCloseListener()?.onDialogClose()
    }

    @WorkerThread
    private fun loadAnimAsync(type: String, quota: String, hasAd: Boolean) {
        val parser = SVGAParser(CommonEnv.getContext())
        var assetName = REWARD_TOKEN_DIALOG
        // Only type "2" selects the cash assets; any other value uses the token assets.
        if (type == "2") assetName = REWARD_CASH_DIALOG

        // This runs on a worker thread, so the image change is posted to the view.
        if (!hasAd) mBtnSrc?.post { mBtnSrc?.setImageResource(R.drawable.ic_reward_dialog_ok) }

        parser.decodeFromAssets(assetName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                //处理动态svg图层
                SVGADynamicEntity().apply {
                    // The paint is 42px bold with a zero-radius shadow. The text "+quota" replaces
                    // the layer keyed by REWARD_TEXT_KEY; for example, quota "100" is drawn as
                    // "+100".
                    TextPaint().apply {
                        textSize = 42f
                        isFakeBoldText = true
                        setARGB(0xFF, 0xF8, 0xFF, 0x30)
                        setShadowLayer(0f, 0f, 0f, 0x7B1A4E)
                        setDynamicText("+${quota}", this, REWARD_TEXT_KEY)
                    }
                }.let { SVGADrawable(videoItem, it) }.let { svgaDrawable ->
                    mSVGAImageView?.callback = mSVGACallback
                    mSVGAImageView?.setImageDrawable(svgaDrawable)
                    mSVGAImageView?.startAnimation()
                }
            }

            // A failed main animation dismisses the dialog, which still runs callRewardMore
            // through the dismiss listener.
            override fun onError() {
                LogUtil.Print.e(TAG, "parser on error..")
                BugReport.report("RewardDialog -> $assetName parse on error.")
                dismiss()
            }

        })

        assetName = REWARD_ANIM_TOKEN
        if (type == "2") assetName = REWARD_ANIM_CASH

        // The result is only stored here. On error, mVideoItem stays null and the dismissal falls
        // back to the dismiss listener.
        parser.decodeFromAssets(assetName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                mVideoItem = videoItem
            }

            override fun onError() {
                LogUtil.Print.e(TAG, "parser on error..")
                BugReport.report("RewardDialog -> $assetName parse on error.")
            }

        })
    }

    private val mSVGACallback = object : SVGACallback {
        override fun onPause() {
        }

        override fun onFinished() {
            // The animation stops without clearing, then steps to FRAME_REPEAT_START and plays
            // again. This loops the tail of the animation until the dialog is dismissed.
            mSVGAImageView?.stopAnimation(false)
            mSVGAImageView?.stepToFrame(FRAME_REPEAT_START, true)
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
            if (frame >= FRAME_REPEAT_START) showBtnAnim()
        }

    }

    private fun showBtnAnim() {
        if (hasShowBtnAnim) return
        hasShowBtnAnim = true
        mFlBtn?.visibility = View.VISIBLE
        // Each cycle scales 0.9 to 1.1 and back to 0.9 over 1500 ms, repeating until dismiss()
        // ends the animator.
        mBtnAnim = ValueAnimator.ofFloat(0.9f, 1.1f, 0.9f).apply {
            repeatCount = ValueAnimator.INFINITE
            duration = 1500
            addUpdateListener(mBtnUpdateListener)
            start()
        }
    }


    private var mBtnUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        if (animation == null) return@AnimatorUpdateListener
        val animatedValue = animation.animatedValue ?: return@AnimatorUpdateListener
        val floatValue = animatedValue as Float
        mFlBtn?.scaleX = floatValue
        mFlBtn?.scaleY = floatValue

    }


    companion object {
        private val TAG: LogUtil.Tag = LogUtil.Tag("RewardDialog")
        private const val REWARD_TOKEN_DIALOG = "reward_token_dialog.svga"
        private const val REWARD_CASH_DIALOG = "reward_cash_dialog.svga"
        private const val REWARD_ANIM_TOKEN = "reward_anim_token.svga"
        private const val REWARD_ANIM_CASH = "reward_anim_cash.svga"
        private const val REWARD_TEXT_KEY = "img_26"
        /**
         * This one frame both starts the loop in onFinished and reveals the button in onStep.
         */
        private const val FRAME_REPEAT_START = 30
    }
}
