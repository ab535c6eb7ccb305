/*
 * Binds H5 game entries. Each row shows a player count, a rounded banner image, and either a
 * progress bar with a percentage or a play button. The click handler opens the game through
 * ISPGameTaskMgr and sends two click reports. The first row can also register itself with
 * MainGuideLogic as the target of the game tab guide. convert runs these steps for every bind.
 */
package com.obsanor.main.adapter.main

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.click
import com.obsanor.base.widget.SegmentedBar
import com.obsanor.main.R
import com.obsanor.main.logic.MainGuideLogic
import com.obsanor.main.model.H5GameInfo
import com.obsanor.report.quiz.QuizReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPGameTaskMgr

class H5GameAdapter : BaseQuickAdapter<H5GameInfo, BaseViewHolder>(R.layout.item_h5_game_list) {

    /**
     * Items without game_url do nothing. If there is no top active activity, the game is not
     * opened and no report is sent. The reports are still sent when the game task service is
     * absent.
     */
    private fun handleClick(helper: BaseViewHolder, item: H5GameInfo) {
        helper.itemView.click {
            if (item.game_url.isNullOrEmpty()) {
                return@click
            }
            val mgr: ISPMainMgr = ISPService.getService(ISPMainMgr::class.java)
            mgr.topActiveActivity?.let { activity ->
                val service = ISPService.getService(ISPGameTaskMgr::class.java)
                service?.onClickTabGame(activity, item.act, item.task_id, item.name, item.game_url, "main_tab_game")
                QuizReport.gameTabClick(item.name, item.game_url)
                TaskGatherReport.gcGameTabClick(item.name, item.game_url)
            }
        }
    }

    /**
     * Applies only to the first row, and only while the guide has not been reported and "game" is
     * the shown tab. The view and guide strings are stored first. The loaded flag is set from a
     * posted runnable, so checkViewLoaded runs after the current binding pass.
     */
    private fun handleGuide(helper: BaseViewHolder, item: H5GameInfo) {
        if (helper.adapterPosition == 0 && !AppLocalSaveUtil.getMainGuideReport() && MainGuideLogic.tabShowPageName == "game") {
            MainGuideLogic.topicListView = helper.itemView
            MainGuideLogic.tabListTitleResId = R.string.guide_game_title
            MainGuideLogic.tabListContextResId = R.string.guide_game_content
            helper.itemView.post {
                MainGuideLogic.topicListViewLoaded = true
                MainGuideLogic.checkViewLoaded()
            }
        }
    }

    private fun handleImage(helper: BaseViewHolder, item: H5GameInfo) {
        val imgView: ImageView? = helper.getView(R.id.img_iv)
        helper.itemView.context?.let {
            if (imgView != null) {
                // Corner radius of 2dp converted to pixels; bg_topic_cate_banner is passed for
                // both drawable arguments.
                val gameRadius = AndroidUtil.dpToPx(2f, it)
                LoadImageUtil.loadRound(
                    it, item.image,
                    imgView,
                    R.drawable.bg_topic_cate_banner,
                    R.drawable.bg_topic_cate_banner,
                    gameRadius
                )
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun handleProgress(helper: BaseViewHolder, item: H5GameInfo) {
        // Progress is shown only when 0 <= actCount < target. For example, actCount 3 and target 8
        // gives 3*100/8 = 37 by integer division, shown as "37%". Missing or unparseable values, a
        // target of 0 or a reached target all show the play button instead.
        val actCount = item.act_count?.toIntOrNull()
        val target = item.target?.toIntOrNull()
        val progressView: SegmentedBar? = helper.getView(R.id.progress_bar)
        val progressTextView: TextView? = helper.getView(R.id.progress_text_tv)
        val playBtn: View? = helper.getView(R.id.play_btn)

        if (actCount != null && target != null && actCount >= 0 && target > 0 && actCount < target) {
            progressTextView?.text = "${(actCount * 100 / target)}%"
            progressView?.updateUI(target, actCount, false)
            // show progress
            progressView?.visibility = View.VISIBLE
            progressTextView?.visibility = View.VISIBLE
            playBtn?.visibility = View.GONE
        } else {
            // show play
            progressView?.visibility = View.GONE
            progressTextView?.visibility = View.GONE
            playBtn?.visibility = View.VISIBLE
        }
    }

    override fun convert(helper: BaseViewHolder?, item: H5GameInfo?) {
        if (helper != null && item != null) {
            helper.setText(R.id.number_tv, item.player_count)
            handleProgress(helper, item)
            handleImage(helper, item)
            // The listener is set again on each bind, so a recycled row always opens its current
            // item.
            handleClick(helper, item)
            handleGuide(helper, item)
        }
    }
}
