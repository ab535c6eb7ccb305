/*
 * Binds topic categories to list rows, showing each one's count, name and rounded image, and
 * opening a game screen when a row is clicked. When the image loads, a coroutine derives a primary
 * color from it on the IO dispatcher, caching it per URL in a shared map, and returns that color
 * with a gradient drawable. Back on the main thread both are applied to the row's background
 * views. The first row may also be registered with MainGuideLogic so a guide can point at it.
 */
package com.obsanor.main.adapter.main

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.click
import com.obsanor.base.util.PrimaryColorUtil
import com.obsanor.main.R
import com.obsanor.main.logic.MainGuideLogic
import com.obsanor.main.mode.NormalMode
import com.obsanor.main.model.TopicCategory
import com.obsanor.main.ui.game.GameActivity
import com.obsanor.main.ui.limited.LimitedModeActivity
import com.obsanor.report.quiz.QuizReport
import com.obsanor.report.task.TaskGatherReport
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TopicCateListAdapter :
    BaseQuickAdapter<TopicCategory, BaseViewHolder>(R.layout.item_topic_cate_list) {

    companion object {
        /**
         * Shared by all adapter instances and read and written from IO coroutines, so a color
         * computed for a URL once is reused by later binds of any row with that URL.
         */
        @JvmField
        val sPrimaryColorMap = ConcurrentHashMap<String, Int>()

        //limit特殊处理
        @JvmField
        var QUZI_CATE_TL = "_quiz_tl"
    }

    /**
     * Loads the image into imgIv; on success, colors bgImg and colorImg from the image's primary
     * color, and nothing happens when imgIv is null.
     */
    private fun setImage(
        imgIv: ImageView?, bgImg: ImageView?, colorImg: ImageView?,
        category: TopicCategory
    ) {
        imgIv?.let { imgIv ->
            val round = AndroidUtil.dpToPx(2f, imgIv.context)
            // Tags the recycled background view with the URL it is meant to show, which the
            // coroutine checks later to drop results for an old item.
            bgImg?.tag = category.img
            LoadImageUtil.loadRound(
                imgIv.context,
                category.img,
                imgIv,
                R.drawable.bg_topic_cate_banner,
                R.drawable.bg_topic_cate_banner,
                round,
                object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets the placeholder and error handling passed to
                        // loadRound go ahead as usual.
                        return false
                    }

                    override fun onResourceReady(
                        drawable: Drawable?,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        GlobalScope.launch(Dispatchers.Main) {
                            val pair = getPrimaryColor(category.img, drawable, round.toFloat())
                            // If the holder was rebound while the color was being computed, the
                            // tag now holds another URL and this stale result is thrown away.
                            if (bgImg?.tag != category.img) {
                                return@launch
                            }
                            val color = pair?.first
                            pair?.second?.let {
                                bgImg?.setImageDrawable(it)
                            }
                            color?.let {
                                colorImg?.setBackgroundColor(it)
                            }
                        }
                        // False lets Glide still set the drawable on imgIv itself; the color work
                        // runs alongside it.
                        return false
                    }
                })
        }
    }

    /**
     * Returns the primary color and a top-to-bottom gradient of it, or null if there is no
     * drawable or no color could be made.
     */
    suspend fun getPrimaryColor(
        url: String?, resource: Drawable?,
        round: Float
    ): Pair<Int, Drawable>? {
        return withContext(Dispatchers.IO) {
            if (resource == null) {
                return@withContext null
            }
            var primaryColor: Int? = null
            // A null or empty URL skips the cache, so the color is worked out from the bitmap each
            // time and never stored.
            if (!url.isNullOrEmpty()) primaryColor = sPrimaryColorMap[url]
            if (primaryColor == null) {
                // A failure while making the bitmap or the color leaves primaryColor null, which
                // the next check turns into a null result.
                try {
                    primaryColor = PrimaryColorUtil.generate(
                        PrimaryColorUtil.drawableToBitmap(
                            resource
                        )
                    )
                } catch (e: Exception) {
                }
            }
            if (primaryColor == null) {
                return@withContext null
            }
            if (!url.isNullOrEmpty()) sPrimaryColorMap[url] = primaryColor
            // The gradient uses getColorWithAlpha with 0f for the top and 1f for the bottom of the
            // same color.
            val drawable = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    PrimaryColorUtil.getColorWithAlpha(0f, primaryColor),
                    PrimaryColorUtil.getColorWithAlpha(1f, primaryColor)
                )
            )
            primaryColor to drawable
        }
    }

    /**
     * Sets the text, starts image and color loading, wires up the click, and may register the
     * guide target for the row.
     */
    override fun convert(helper: BaseViewHolder?, item: TopicCategory?) {
        item?.let { category ->
            helper?.setText(R.id.number_tv, item.pnum)
            helper?.setText(R.id.name_tv, category.name)
            setImage(
                helper?.getView(R.id.img_iv),
                helper?.getView(R.id.name_bg_iv),
                helper?.getView(R.id.name_color_iv),
                category
            )
            helper?.itemView?.click(1000L) { val view = this
                // The category whose cate equals QUZI_CATE_TL opens LimitedModeActivity; any other
                // starts GameActivity with a NormalMode that carries the item. Both paths report
                // the click by its cate.
                if (item.cate == QUZI_CATE_TL) {
                    LimitedModeActivity.launch(view.context)
                    TaskGatherReport.gcTaskQuizLtClick()
                } else {
                    val mode = NormalMode()
                    mode.topicCategory = item
                    GameActivity.startGame(mode, view.context)
                    TaskGatherReport.gcTaskQuizClick()
                }
                QuizReport.quizMainClick(item.cate)
            }
            // Only the row at position 0 counts, and only while the guide report flag is unset and
            // the quiz tab is showing.
            if (helper?.adapterPosition == 0 && !AppLocalSaveUtil.getMainGuideReport() && MainGuideLogic.tabShowPageName == "quiz") {
                MainGuideLogic.topicListView = helper.itemView
                MainGuideLogic.tabListTitleResId = R.string.guide_quiz_title
                MainGuideLogic.tabListContextResId = R.string.guide_quiz_content
                // Posting marks the view loaded only after the current layout pass, so
                // checkViewLoaded sees a measured view.
                helper.itemView.post {
                    MainGuideLogic.topicListViewLoaded = true
                    MainGuideLogic.checkViewLoaded()
                }
            }
        }
    }
}
