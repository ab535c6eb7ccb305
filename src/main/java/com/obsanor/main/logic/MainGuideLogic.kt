/*
 * Runs a one-time chain of four highlight overlays on the main screen: topic list, task view, me
 * menu, then task-and-invite menu. Host code fills the view fields and sets the three load flags
 * and tabShowPageName. checkViewLoaded posts MainGuideViewEvent once everything is ready, and
 * startGuide then saves the report flag and starts the chain. Each step wraps its target view in a
 * Guide, and its dismiss callback logs how long the overlay was shown before moving to the next
 * step. A step whose view is null is skipped, and the chain ends by releasing every held
 * reference. mGuide always holds the current overlay, so onBackPressed and isGuideToShow can act
 * on it.
 */
package com.obsanor.main.logic

import android.app.Activity
import android.view.View
import com.obsanor.activity.common.logic.ActivityDialogLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.widget.guideview.Guide
import com.obsanor.base.widget.guideview.GuideBuilder
import com.obsanor.main.event.MainGuideViewEvent
import com.obsanor.main.widget.guide.MainMeMenuGuideView
import com.obsanor.main.widget.guide.MainMidMenuGuideView
import com.obsanor.main.widget.guide.MainTaskGuideView
import com.obsanor.main.widget.guide.MainTopicGuideView
import com.obsanor.report.quiz.QuizReport
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

object MainGuideLogic {

    /**
     * True whenever AppLocalSaveUtil.getMainGuideReport() returns false, meaning startGuide has
     * not yet saved the flag. Once it is saved, this is true only while the current overlay is
     * showing.
     */
    val isGuideToShow: Boolean
        @JvmStatic
        get() {
            if (!AppLocalSaveUtil.getMainGuideReport()) {
                return true
            }
            return mGuide?.isShowing ?: false
        }

    /**
     * Overwritten by each step of the chain and cleared by releaseView, so a null here means no
     * overlay is active.
     */
    private var mGuide: Guide? = null
    var tabListTitleResId: Int? = null
    var tabListContextResId: Int? = null

    var topicListViewLoaded = false
    var taskViewLoaded = false
    var bannerViewLoaded = false
    var tabShowPageName: String? = null

    var topicListView: View? = null
    var taskView: View? = null
    var meMenuView: View? = null
    var taskAndInviteMenuView: View? = null

    /**
     * Makes sure the readiness event is posted at most once; releaseView does not reset it.
     */
    private var isShowed = false

    /**
     * Checks the same readiness condition as checkViewLoaded. The report flag is saved before the
     * first overlay is shown, so isGuideToShow then depends only on mGuide.
     */
    fun startGuide(activity: Activity) {
        if (topicListViewLoaded && taskViewLoaded && bannerViewLoaded) {
            if(!tabShowPageName.isNullOrEmpty()) {
                AppLocalSaveUtil.setMainGuideReport()
                showTopicGuide(activity)
            }
        }
    }

    fun checkViewLoaded() {
        if (topicListViewLoaded && taskViewLoaded && bannerViewLoaded) {
            if(!tabShowPageName.isNullOrEmpty() && !isShowed) {
                isShowed = true
                EventBus.getDefault().post(MainGuideViewEvent())
            }
        }
    }

    /**
     * Returns true only when a showing overlay was dismissed, which tells the caller the back
     * press was consumed.
     */
    fun onBackPressed() : Boolean{
        mGuide?.let {
            if(it.isShowing) {
                it.dismiss()
                return true
            }
        }
        return false
    }

    /**
     * Drops the view references held by this singleton object; the load flags and isShowed keep
     * their values.
     */
    fun releaseView() {
        topicListView = null
        taskView = null
        meMenuView = null
        taskAndInviteMenuView = null
        mGuide = null
    }

    // Guides run in sequence: topic, task, me menu, task and invite menu.
    private fun showTopicGuide(activity: Activity) {
        topicListView?.let { view ->

            val builder = GuideBuilder()
            builder.setTargetView(view).setAlpha(150).setInsideTouchable(false).setMultipleX(2.0).setHighTargetCorner(20)
                .setHighTargetPaddingTop(30).setHighTargetPaddingBottom(-30)
                    .setHighTargetPaddingLeft(10).setHighTargetPaddingRight(10)
            // Captured by both callbacks, so the reported duration runs from onShown to onDismiss.
            // For example, shown at 1000 ms and dismissed at 4500 ms reports 3500.
            var startTime: Long = 0
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    startTime = System.currentTimeMillis()
                }

                override fun onDismiss() {
                    // The first argument numbers the step, from 1 here up to 4 in the last step.
                    QuizReport.guideShow("1", System.currentTimeMillis() - startTime)
                    showTaskGuide(activity)
                }
            })
            val textView = MainTopicGuideView()
            textView.setTextResId(tabListTitleResId, tabListContextResId)
            builder.addComponent(textView)

            mGuide = builder.createGuide()
            mGuide?.let {
                it.show(activity)
                // Returning here means the fallback call below runs only when topicListView is
                // null or createGuide gave null.
                return
            }
        }

        showTaskGuide(activity)
    }

    private fun showTaskGuide(activity: Activity) {
        taskView?.let { view ->

            val builder = GuideBuilder()
            builder.setTargetView(view).setAlpha(150).setInsideTouchable(false)
                .setHighTargetCorner(20)
                .setHighTargetPaddingLeft(-20)
                .setHighTargetPaddingRight(-20)
                .setHighTargetPaddingBottom(10)
            var startTime: Long = 0
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    startTime = System.currentTimeMillis()
                }

                override fun onDismiss() {
                    QuizReport.guideShow("2", System.currentTimeMillis() - startTime)
                    showMeMenuGuide(activity)
                }
            })
            builder.addComponent(MainTaskGuideView())
            mGuide = builder.createGuide()
            mGuide?.let {
                it.show(activity)
                return
            }
        }
        showMeMenuGuide(activity)
    }

    private fun showMeMenuGuide(activity: Activity) {
        meMenuView?.let { view ->

            val builder = GuideBuilder()
            builder.setTargetView(view).setAlpha(150).setInsideTouchable(false)
                .setIsShowLightArea(false)
            var startTime: Long = 0
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    startTime = System.currentTimeMillis()
                }

                override fun onDismiss() {
                    QuizReport.guideShow("3", System.currentTimeMillis() - startTime)
                    showTaskAndInviteGuide(activity)
                }
            })
            builder.addComponent(MainMeMenuGuideView())
            mGuide = builder.createGuide()
            mGuide?.let {
                it.show(activity)
                return
            }
        }
        showTaskAndInviteGuide(activity)
    }

    private fun showTaskAndInviteGuide(activity: Activity) {
        taskAndInviteMenuView?.let { view ->
            val builder = GuideBuilder()
            builder.setTargetView(view).setAlpha(150).setInsideTouchable(false)
                .setIsShowLightArea(false)
            var startTime: Long = 0
            builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
                override fun onShown() {
                    startTime = System.currentTimeMillis()
                }

                override fun onDismiss() {
                    QuizReport.guideShow("4", System.currentTimeMillis() - startTime)
                    // Runs at the end of a full chain: references are cleared before the activity
                    // dialog event is sent.
                    releaseView()
                    ActivityDialogLogic.sendActivityDialogEvent()
                }
            })
            builder.addComponent(MainMidMenuGuideView())
            mGuide = builder.createGuide()
            mGuide?.let {
                it.show(activity)
                return
            }
        }
        // When the last view is missing, the chain ends here without sending the activity dialog
        // event.
        releaseView()
    }
}
