/*
 * Shows a full-screen free cash notice dialog in two stages: a normal layout whose open button
 * pulses, and an open layout reached by tapping that button. Tapping open stops the button pulse,
 * hides the normal layout and scales the open stage in. When the scale-in finishes, an endless
 * pulse starts on the invite layout, while a star SVGA animation is decoded from assets and
 * played. Tapping the invite image opens the free cash page and dismisses. Animator sets are kept
 * in fields so show, handleOpen and dismiss can cancel them, and each start method cancels its own
 * earlier set before replacing it.
 */
package com.obsanor.freecash.ui.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.obsanor.activity.common.ActCommonService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.BugReport
import com.obsanor.base.util.click
import com.obsanor.base.widget.BaseDialog
import com.obsanor.freecash.R
import com.obsanor.report.task.FreeCashReport
import com.obsanor.task.common.appjoint.ISPInviteMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FreeCashNoticeDialog(context: Context) : BaseDialog(context) {

    private var mNormalLayout: View? = null
    private var mOpenBtn: Button? = null
    private var mOpenBtnAnim: AnimatorSet? = null
    private var mInviteIv: ImageView? = null
    private var mInviteLayout: View? = null
    private var mInviteLayoutAnim: AnimatorSet? = null

    private var mContentTv: TextView? = null

    /**
     * Text kept until the content view exists, so setContentText works whether it is called before
     * or after inflation.
     */
    private var mContent: String? = null
    private var mOpenLayout: View? = null
    private var mOpenMainLayout: View? = null
    private var mOpenTitleIv: View? = null
    private var mSvgView: SVGAImageView? = null
    private var mOpenLayoutAnim: AnimatorSet? = null

    private fun initView(rootView: View) {
        mNormalLayout = rootView.findViewById(R.id.normal_layout)
        mOpenBtn = rootView.findViewById(R.id.notice_open_btn)
        mOpenLayout = rootView.findViewById(R.id.open_layout)
        mInviteIv = rootView.findViewById(R.id.notice_btn_bg_iv)
        mContentTv = rootView.findViewById(R.id.content_tv)
        mInviteLayout = rootView.findViewById(R.id.invite_layout)
        mOpenMainLayout = rootView.findViewById(R.id.open_main_layout)
        mOpenTitleIv = rootView.findViewById(R.id.notice_open_title_iv)
        mSvgView = rootView.findViewById(R.id.svg_view)
        // Applies text stored by setContentText before the layout was inflated; a null value shows
        // an empty TextView.
        mContentTv?.text = mContent

    }

    private fun startOpenAnim(){
        // Cancelling the previous set keeps two open animations from driving the same views at
        // once.
        if (mOpenLayoutAnim != null) {
            cancelOpenAnim()
        }
        mOpenLayoutAnim = AnimatorSet()
        if (mOpenMainLayout != null) {
            val scaleX = ObjectAnimator.ofFloat(mOpenMainLayout, "scaleX", 0.5f, 1f)
            val scaleY = ObjectAnimator.ofFloat(mOpenMainLayout, "scaleY", 0.5f, 1f)
            // Each playTogether call adds its pair to the same set, so all present views grow from
            // half size together; the set has no duration of its own, so each animator keeps its
            // own.
            mOpenLayoutAnim?.playTogether(scaleX, scaleY)
            // Durations are read when the set starts, so setting them after playTogether still
            // applies; the set ends with its longest child, e.g. after 500 ms when the main layout
            // exists and after 400 ms otherwise.
            scaleX.duration = 500
            scaleY.duration = 500
        }
        if (mOpenTitleIv != null) {
            val scaleX = ObjectAnimator.ofFloat(mOpenTitleIv, "scaleX", 0.5f, 1f)
            val scaleY = ObjectAnimator.ofFloat(mOpenTitleIv, "scaleY", 0.5f, 1f)
            mOpenLayoutAnim?.playTogether(scaleX, scaleY)
            scaleX.duration = 400
            scaleY.duration = 400
        }
        if (mInviteLayout != null) {
            val scaleX = ObjectAnimator.ofFloat(mInviteLayout, "scaleX", 0.5f, 1f)
            val scaleY = ObjectAnimator.ofFloat(mInviteLayout, "scaleY", 0.5f, 1f)
            mOpenLayoutAnim?.playTogether(scaleX, scaleY)
            scaleX.duration = 400
            scaleY.duration = 400
        }
        mOpenLayoutAnim?.addListener(mOpenAnimatorListener)
        mOpenLayoutAnim?.start()
    }

    private val mOpenAnimatorListener = object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}

        // Chains the invite pulse after the scale-in, so the pulse starts from full size (1f).
        override fun onAnimationEnd(animation: Animator?) {
            startInviteLayoutAnim()
        }

        override fun onAnimationCancel(animation: Animator?) {}

        override fun onAnimationStart(animation: Animator?) {
            // The open layout becomes visible only when the set begins, so it appears already at
            // half scale.
            mOpenLayout?.visibility = View.VISIBLE
        }
    }

    private fun startInviteLayoutAnim() {
        if (mInviteLayout != null) {
            if (mInviteLayoutAnim != null) {
                cancelInviteLayoutAnim()
            }
            mInviteLayoutAnim = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(mInviteLayout, "scaleX", 1f, 1.2f)
            val scaleY = ObjectAnimator.ofFloat(mInviteLayout, "scaleY", 1f, 1.2f)
            // repeatCount -1 repeats forever and REVERSE goes 1 to 1.2 and back, so this set never
            // ends by itself; only cancelInviteLayoutAnim stops it, and dismiss calls that.
            scaleX.repeatCount = -1
            scaleX.repeatMode = ObjectAnimator.REVERSE
            scaleY.repeatCount = -1
            scaleY.repeatMode = ObjectAnimator.REVERSE
            mInviteLayoutAnim?.playTogether(scaleX, scaleY)
            // The set duration overrides both children, so each half of the pulse takes 500 ms,
            // after a 200 ms start delay.
            mInviteLayoutAnim?.duration = 500
            mInviteLayoutAnim?.startDelay = 200
            mInviteLayoutAnim?.start()
        }
    }

    /**
     * Same endless 1 to 1.2 pulse as the invite layout but with no delay; show starts it, and
     * handleOpen or dismiss cancels it.
     */
    private fun startOpenBtnAnim(){
        if (mOpenBtn != null) {
            if (mOpenBtnAnim != null) {
                cancelOpenBtnAnim()
            }
            mOpenBtnAnim = AnimatorSet()
            val scaleX = ObjectAnimator.ofFloat(mOpenBtn, "scaleX", 1f, 1.2f)
            val scaleY = ObjectAnimator.ofFloat(mOpenBtn, "scaleY", 1f, 1.2f)
            scaleX.repeatCount = -1
            scaleX.repeatMode = ObjectAnimator.REVERSE
            scaleY.repeatCount = -1
            scaleY.repeatMode = ObjectAnimator.REVERSE
            mOpenBtnAnim?.playTogether(scaleX, scaleY)
            mOpenBtnAnim?.duration = 500
            mOpenBtnAnim?.start()
        }
    }

    private fun cancelOpenBtnAnim(){
        mOpenBtnAnim?.cancel()
        mOpenBtnAnim = null
    }

    private fun cancelInviteLayoutAnim(){
        mInviteLayoutAnim?.cancel()
        mInviteLayoutAnim = null
    }

    private fun cancelOpenAnim(){
        mOpenLayoutAnim?.cancel()
        mOpenLayoutAnim = null
        mOpenLayoutAnim?.removeAllListeners()
    }

    private fun initListener(){
        // If the service lookup returns null the page is not opened, but the dialog still
        // dismisses and the click is still reported.
        mInviteIv?.click {
            ISPService.getService(ISPInviteMgr::class.java)?.openFreeCashPage()
            dismiss()
            FreeCashReport.freeCashNoticeClickInvite()
        }
        // Opening does not dismiss; it switches the dialog to the open stage.
        mOpenBtn?.click {
            handleOpen()
            FreeCashReport.freeCashNoticeClickOpen()
        }
    }

    /**
     * Width and height both use the full screen size, so the dialog covers the display.
     */
    override fun getDialogWidth(): Int {
        return DisplayUtil.getScreenWidth(mDialog.context)
    }

    override fun getDialogHeight(): Int {
        return DisplayUtil.getScreenHeight(mDialog.context)
    }

    override fun createContentView(): View {
        // Views and listeners are bound here, so the view fields stay null until the content view
        // is built; every use of them is a null-checked call.
        val rootView = mDialog.layoutInflater.inflate(R.layout.dialog_free_cash_notice, null)
        initView(rootView)
        initListener()
        return rootView
    }

    override fun show() {
        super.show()
        // The pull_new show is recorded only when a config for it exists, using that config's act
        // value.
        val config = ActCommonService.getConfig("pull_new")
        config?.let {
            AppLocalSaveUtil.reportActivityDialogShow("pull_new", config.act)
        }
        startOpenBtnAnim()
        FreeCashReport.freeCashNoticeDialogShow()
    }

    override fun dismiss() {
        // The invite pulse is cancelled last, after the open set, so no endless pulse is left
        // running once the dialog closes.
        super.dismiss()
        cancelOpenBtnAnim()
        cancelOpenAnim()
        cancelInviteLayoutAnim()
    }

    fun setContentText(content: String?) {
        this.mContent = content
        mContentTv?.text = content
    }

    private fun handleOpen() {
        cancelOpenBtnAnim()
        mNormalLayout?.visibility = View.GONE
        startOpenAnim()
        // Decoding runs on the IO dispatcher inside a coroutine started on the main one; the
        // callbacks update mSvgView once parsing ends.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                val parser = SVGAParser(CommonEnv.getContext())
                parser.decodeFromAssets("free_cash_dialog_star.svga", object : SVGAParser.ParseCompletion {
                    override fun onError() {
                        // A parse failure is only reported; the open stage still shows, just
                        // without the star animation.
                        BugReport.report("freeCashNoticeDialog -> "+"free_cash_dialog_star.svga"+" parse on error.")
                    }

                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // An empty SVGADynamicEntity adds no dynamic content, so the asset plays
                        // as decoded.
                        val drawable = SVGADrawable(videoItem, SVGADynamicEntity())
                        mSvgView?.setImageDrawable(drawable)
                        mSvgView?.startAnimation()
                    }
                })
            }
        }
    }
}
