/*
 * Builds a feedback screen that pages between input fragments in a ViewPager and submits whatever
 * the visible page holds. onCreateView reads the navigation arguments and reports an impression.
 * onViewCreated then builds the page list, wires the adapter, tab clicks and page listener, and
 * picks the starting page. The fragments list is shared by the adapter, the submit button and the
 * enable check, so a tab index, a pager position and a list index must all mean the same page. A
 * submit needs a network connection, hands off to the current page's onSubmit, then shows a done
 * dialog whose dismissal backs out and posts FEEDBACK_CLOSE.
 */
package com.ixnobex.feature.feedback.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.viewpager.widget.ViewPager

import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.fragment.page.ImageInputFragment
import com.ixnobex.feature.feedback.fragment.page.UploadFragment
import com.ixnobex.feature.feedback.fragment.page.VideoInputFragment
import com.ixnobex.feature.feedback.publish.ISPFeedbackSupport
import com.ixnobex.feature.feedback.ui.dialog.DoneDialog
import com.ixnobex.feature.feedback.utils.FeedbackReportHelper
import com.ixnobex.feature.feedback.utils.FeedbackShapeUtils
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.ui.dialog.LoadingDialog

import io.github.prototypez.appjoint.AppJoint

import org.greenrobot.eventbus.EventBus

import skin.support.content.res.SkinCompatResources

class FeedbackFragment : FeedbackBaseFragment() {

    /**
     * Created in onViewCreated and null before it.
     */
    private var mPageAdapter: FragmentPagerAdapter? = null
    /**
     * Replaced by the FROM argument when it is present, and passed as the source tag to every
     * report call and to the video page.
     */
    private var from = "slidebar"
    private var isSlideFile = false
    /**
     * Empty when no FILE_PATH argument was given; a non-empty value makes the screen open on the
     * last page.
     */
    private var filePath = ""
    private var loadingDialog: LoadingDialog? = null
    private var contentView: View? = null
    /**
     * List order decides pager positions: 0 is the app-error image page, 1 the suggestion image
     * page and 2 the video page, the last two only when video upload is supported. Pages are
     * appended in onViewCreated.
     */
    var fragments: MutableList<UploadFragment> = mutableListOf()

    companion object {
        const val FEEDBACK_SELECT_IMAGE = 1
        const val FROM = "from"
        const val FILE_PATH = "file_path"
        const val IS_SLIDE_FILE = "is_slide_file"
        // Builds the bundle read back in onCreateView. Passing null for isSlideFile leaves out the
        // key, and getBoolean then reads it as false.
        fun getNavigationArgs(
            from: String,
            filePath: String? = null,
            isSlideFile: Boolean? = false
        ): Bundle {
            return Bundle().apply {
                putString(FROM, from)
                putString(FILE_PATH, filePath)
                isSlideFile?.let {
                    putBoolean(IS_SLIDE_FILE, it)
                }
            }
        }

        const val FEEDBACK_CLOSE = "feedback_close"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.feedback_fragment_edit, container, false)
        from = arguments?.getString(FROM) ?: from
        filePath = arguments?.getString(FILE_PATH) ?: ""
        // getBoolean gives false for a missing key, so the elvis default is used only when the
        // arguments bundle itself is null.
        isSlideFile = arguments?.getBoolean(IS_SLIDE_FILE) ?: isSlideFile
        FeedbackReportHelper.reporter(from, "imp")
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FeedbackReportHelper.reporter(from, "back")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On API 21 and up the toolbar's top margin is set to the status bar height, so the
        // toolbar sits below the status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            val toolbar = requireView().findViewById<FrameLayout>(R.id.toolbar)
            val lp: ViewGroup.MarginLayoutParams =
                toolbar.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = getStatusBarHeight(context!!)
        }
        val support = AppJoint.service(ISPFeedbackSupport::class.java)
        fragments.add(ImageInputFragment().apply {
            titleText = this@FeedbackFragment.resources.getString(R.string.feedback_playback_image_title_app)
            hideText = this@FeedbackFragment.resources.getString(R.string.feedback_playback_image_hint_app)
        })
        // With video upload there are three pages and the tab bar is shown. Without it there is a
        // single page and the tab bar is hidden, so the tab clicks below cannot be reached.
        if (support.isSupportVideoUpload()) {
            fragments.add(ImageInputFragment().apply {
                titleText = this@FeedbackFragment.resources.getString(R.string.feedback_playback_image_title_suggestion)
                hideText = this@FeedbackFragment.resources.getString(R.string.feedback_playback_image_hint_suggestion)
            })
            fragments.add(VideoInputFragment().apply {
                filePreparedPath = this@FeedbackFragment.filePath
                from = this@FeedbackFragment.from
            })
            requireView().findViewById<LinearLayout>(R.id.llFeedbackBar).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.llFeedbackBar).visibility = View.GONE
        }
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach RESUMED; the
        // other pages stay at STARTED.
        mPageAdapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItem(position: Int): Fragment {
                return fragments[position] as Fragment
            }
        }
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter = mPageAdapter
        loadingDialog = LoadingDialog(requireContext())

        //处理圆角边背景
        FeedbackShapeUtils.setDrawable(
            requireView().findViewById<Button>(R.id.btnSubmit),
            view.context
        )
        initEvent()
        updateSubimtStatus()
        // A prepared file or the slide flag opens the last page. For example, three pages give
        // position 2, the video page, while one page gives 0. A null adapter falls back to 0.
        val pos =
            if (filePath.isNotEmpty() || isSlideFile) mPageAdapter?.count?.minus(1) ?: 0 else 0
        requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(pos)
        // ViewPager fires onPageSelected only when the item changes, so staying on page 0 would
        // report no impression; the impression is reported here instead. A non-zero position is
        // reported by the listener.
        if (pos == 0) {
            reporterPV(requireView().findViewById<ViewPager>(R.id.viewpager).currentItem)
        }
    }

    private fun initEvent() {
        // Hides the keyboard using the focused view's window token, or the decor view's token when
        // nothing has focus, before going back and broadcasting the close event.
        requireView().findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            val view = activity?.currentFocus
            val imm =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (view != null) {
                imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            } else {
                imm.hideSoftInputFromWindow(
                    activity?.window?.decorView?.windowToken,
                    0
                )
            }
            activity?.onBackPressed()
            EventBus.getDefault().post(FEEDBACK_CLOSE)
        }
        // Tab indices 0, 1 and 2 must match the order of pages in the fragments list.
        requireView().findViewById<TextView>(R.id.tvAppError).setOnClickListener {
            updateLinePosition(0)
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(0)
        }
        requireView().findViewById<TextView>(R.id.tvSuggestion).setOnClickListener {
            updateLinePosition(1)
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(1)
        }
        requireView().findViewById<TextView>(R.id.tvPlaybackFail).setOnClickListener {
            updateLinePosition(2)
            requireView().findViewById<ViewPager>(R.id.viewpager).setCurrentItem(2)
        }
        requireView().findViewById<ViewPager>(R.id.viewpager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Swipes and tab clicks both end up here, which keeps the indicator line, the
                // submit button state and the impression report in step with the visible page.
                override fun onPageSelected(position: Int) {
                    updateLinePosition(position)
                    updateSubimtStatus()
                    reporterPV(position)
                }
            })

        requireView().findViewById<Button>(R.id.btnSubmit)?.setOnClickListener {
            // When offline, only a toast is shown and nothing is submitted.
            if (!NetworkUtil.isNetworkConected(CommonEnv.getContext())) {
                Toast.makeText(
                    context,
                    getString(R.string.feedback_network_error),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Hands the source tag to the page currently shown. The done dialog below is shown
            // once onSubmit returns.
            fragments[requireView().findViewById<ViewPager>(R.id.viewpager).currentItem].onSubmit(
                from
            )
            DoneDialog(activity!!).apply {
                setOnDismissListener {
                    this@FeedbackFragment.activity?.onBackPressed()
                    EventBus.getDefault().post(FEEDBACK_CLOSE)
                }
                show()
            }
            FeedbackReportHelper.reporter(from, "submit")
        }
    }

    /**
     * Maps a page position to its impression event. Positions other than 0 to 2 report nothing.
     */
    private fun reporterPV(position: Int) {
        when (position) {
            0 -> {
                FeedbackReportHelper.reporter(from, "imp_app_error")
            }
            1 -> {
                FeedbackReportHelper.reporter(from, "imp_suggestion")
            }
            2 -> {
                FeedbackReportHelper.reporter(from, "imp_playback_error")
            }
        }
    }

    /**
     * 更新底部指示线
     */
    private fun updateLinePosition(position: Int) {
        // The screen width is split into three equal slots, and the line is centred in the chosen
        // slot. For example, a width of 1080 and a line of 100 give slots of 360, so position 1
        // gives 360 + (360 - 100) / 2 = 490.
        val screenWidth = resources.displayMetrics.widthPixels
        val lineWidth = resources.getDimensionPixelOffset(R.dimen.qb_px_100)
        val perWidth = screenWidth / 3
        val positionX = position * perWidth + (perWidth - lineWidth) / 2F
        requireView().findViewById<View>(R.id.line).animate().translationX(positionX)
            .setDuration(250).setInterpolator(FastOutLinearInInterpolator()).start()
        (0 until requireView().findViewById<LinearLayout>(R.id.llTagParent).childCount).forEach {
            requireView().findViewById<LinearLayout>(R.id.llTagParent)
                .getChildAt(it).apply {
                    (this as TextView).setTextColor(
                        SkinCompatResources.getColor(
                            this@FeedbackFragment.context,
                            R.color.textColorPrimary
                        )
                    )
                }
        }
        requireView().findViewById<LinearLayout>(R.id.llTagParent).getChildAt(position)
            .apply {
                (this as TextView).setTextColor(
                    SkinCompatResources.getColor(
                        this@FeedbackFragment.context,
                        R.color.feedback_colorPrimary
                    )
                )
            }
    }

    /**
     * Uses the external cache dir when external storage is mounted or not removable, and falls
     * back to the internal cacheDir when externalCacheDir is null.
     */
    fun getDiskCachePath(context: Context): String {
        val cachePath = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
            || !Environment.isExternalStorageRemovable()
        ) {
            context.externalCacheDir?.path ?: context.cacheDir.path
        } else {
            context.cacheDir.path
        }
        return cachePath
    }


    /**
     * Does nothing while the fragment has no activity or the activity is finishing, so the dialog
     * is never shown on a window that is going away.
     */
    fun showLoading() {
        if (activity == null || activity!!.isFinishing) return
        loadingDialog?.show()
    }

    /**
     * Uses the same activity guard as showLoading before dismissing.
     */
    fun hidLoading() {
        if (activity == null || activity!!.isFinishing) return
        loadingDialog?.dismiss()
    }

    /**
     * 根据当前输入的图片和文本情况，如果不能发布，则把发布按钮置灰不可点
     */
    fun updateSubimtStatus() {
        try {
            if (fragments[requireView().findViewById<ViewPager>(R.id.viewpager).currentItem].isCanSubmit()) {
                requireView().findViewById<Button>(R.id.btnSubmit).alpha = 1.0f
                requireView().findViewById<Button>(R.id.btnSubmit).isClickable = true
            } else {
                requireView().findViewById<Button>(R.id.btnSubmit).alpha = 0.5f
                requireView().findViewById<Button>(R.id.btnSubmit).isClickable = false
            }
        } catch (e: Throwable) {
        }
    }
}
