/*
 * Shows a full-screen dialog that plays one already-decoded SVGA animation a single time and
 * closes itself when the animation finishes. showDialog registers the dismiss handling, shows the
 * dialog, and then starts the animation in mSVGAImageView. mSVGAImageView is null until
 * createContentView runs; while it is null, the null-checked calls skip the animation.
 */
package com.obsanor.reward.ui

import android.content.Context
import android.view.View
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.obsanor.base.widget.BaseDialog
import com.obsanor.reward.R
import com.obsanor.task.logic.RewardDialogLogic
import com.obsanor.task.logic.ShowDismissAdLogic

class RewardAnimDialog(context: Context) : BaseDialog(context) {
    private var mSVGAImageView: SVGAImageView? = null

    override fun getDialogWidth() = DisplayUtil.getScreenWidth(mDialog.context)

    override fun getDialogHeight() = DisplayUtil.getScreenHeight(mDialog.context)

    override fun createContentView(): View {
        return mDialog.layoutInflater.inflate(R.layout.reward_anim_dialog, null).apply {
            mSVGAImageView = findViewById(R.id.reward_svg)
        }
    }

    fun showDialog(videoItem: SVGAVideoEntity, showRewardMore: Boolean, act: String?) {
        setOnDismissListener {
            if (showRewardMore) {
                // With showRewardMore set, the reward-more listener is notified. If
                // getRewardMoreListener() gives null, the dismiss ad is shown instead. Without
                // showRewardMore, only the dismiss listener is told.
                RewardDialogLogic.getInstance().getRewardMoreListener()?.onRewardMore()
                        ?: ShowDismissAdLogic.showDismissAd(mDialog.context, act)
            } else RewardDialogLogic.getInstance().getRewardDialogDismissListener()?.onDismiss()

        }
        show()
        SVGADrawable(videoItem).apply {
            mSVGAImageView?.callback = mSVGACallback
            mSVGAImageView?.setImageDrawable(this)
            // A single loop makes onFinished fire after one pass, and that dismisses the dialog.
            mSVGAImageView?.loops = 1
            mSVGAImageView?.startAnimation()
        }
    }

    private val mSVGACallback = object : SVGACallback {
        override fun onPause() {

        }

        override fun onFinished() {
            dismiss()
        }

        override fun onRepeat() {

        }

        override fun onStep(frame: Int, percentage: Double) {

        }

    }

}
