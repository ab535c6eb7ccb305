/*
 * Binds one scratch-card list row. The card picture is loaded with rounded corners, and once it
 * arrives a dominant color is taken from the drawable off the main thread and painted behind it as
 * a vertical gradient, with colors cached per picture URL in one map shared by all holders. Taps
 * on the row and on its button go through one listener, which uses the saved scratch count and a
 * configured interval to decide whether a rewarded ad must play first. setInfo has to run before
 * any tap, because the listener reads the card that setInfo stores.
 */
package com.obsanor.scratch.adapter

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.PrimaryColorUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.AdConfigLogic
import com.obsanor.config.ConfigLogic
import com.obsanor.report.AdReport
import com.obsanor.report.task.ScratchCardReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.scratch.R
import com.obsanor.scratch.model.ScratchCard
import com.obsanor.scratch.ui.detail.ScratchDetailAct
import com.obsanor.scratch.ui.dialog.NeedAdDialog

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/*
    刮刮卡列表项的图片、文字、按钮和背景颜色
 */
class ScratchVH(view: View) : RecyclerView.ViewHolder(view) {

    private val mSrc = view.findViewById<AppCompatImageView>(R.id.item_scratch_card_src)
    private val mBg = view.findViewById<AppCompatImageView>(R.id.item_scratch_card_bg)
    private val mQuota = view.findViewById<TextView>(R.id.item_scratch_card_quota)
    private val mBtn = view.findViewById<TextView>(R.id.item_scratch_card_btn)
    private val mQuotaSrc = view.findViewById<AppCompatImageView>(R.id.item_scratch_card_type_src)
    private val mTargetIcon = view.findViewById<AppCompatImageView>(R.id.item_scratch_card_target_icon)

    /**
     * Holds the card from the last setInfo call and stays null until then; the click paths pass it
     * on unchecked, so the detail screen can receive a null id.
     */
    private var mScratchCardInfo: ScratchCard? = null

    private val mOnClickListener = View.OnClickListener {
        val scratchCount = AppLocalSaveUtil.getScratchCount()
        val scratchNeedAdInterval = ConfigLogic.getInstance().scratchNeedAdInterval
        // The && short-circuits, so an interval of 0 never reaches the modulo. With interval 3:
        // count 0 or 4 means no ad, while count 6 gives 6 % 3 == 0 and needs an ad.
        val isNoNeedAd = scratchNeedAdInterval != 0 && (scratchCount <= 0 || scratchCount % scratchNeedAdInterval != 0) // 间隔配置为0时总需要广告；次数少于等于0 or 次数达不到配置间隔 不需要广告

        if (isNoNeedAd) {
            openDetailAct(mScratchCardInfo)
        } else {
            openAd(mScratchCardInfo)
        }
        // Sent on every tap, whichever branch ran.
        TaskGatherReport.gcTaskClickScratchCard()
    }

    @SuppressLint("SetTextI18n")
    fun setInfo(scratchCard: ScratchCard?) {
        mScratchCardInfo = scratchCard
        setImage(mSrc, mBg, scratchCard)
        LoadImageUtil.loadImage(mTargetIcon.context, scratchCard?.icon, mTargetIcon)
        // Any other reward_type leaves the icon as it was, which in a recycled holder is the
        // previous row's image.
        if (scratchCard?.reward_type == "2") {
            mQuotaSrc.setImageResource(R.drawable.ic_money_big)
        } else if (scratchCard?.reward_type == "1") {
            mQuotaSrc.setImageResource(R.drawable.ic_token_big)
        }
        // A null max leaves the earlier text in place.
        scratchCard?.max?.let { mQuota.text = "+$it" }

        itemView.setOnClickListener(mOnClickListener)
        mBtn.setOnClickListener(mOnClickListener)
    }

    // 点击刮卡图片需要先播放广告
    private fun openAd(scratchCard: ScratchCard?) {
        val pubService = ISPService.getService(ISPMainMgr::class.java) as ISPMainMgr
        val activity = pubService.topActivity
        val adLogic = AdLogic.getInstance()
        val isSuc = adLogic.isAdReady("scratch_card_unlock_watch_reward")
        // Used only in the report at the end, which records the ad's state at tap time.
        val isLoad = adLogic.isAdLoading("scratch_card_unlock_watch_reward")
        if (isSuc) {
            adLogic.show(activity, "scratch_card_unlock_watch_reward", { isComplete ->
                AdLogic.getInstance().resetCallBk()
                ScratchCardReport.gcScratchCardItemClick(true, isComplete, true)
                if (isComplete) {
                    openDetailAct(scratchCard)
                    // With the count back at 0, the tap rule skips the ad until the saved count
                    // next reaches a multiple of the interval.
                    AppLocalSaveUtil.setScratchCount(0)
                } else {
                    ToastUtil.showToastLong(CommonEnv.getContext(), R.string.task_watch_ad_no_finish)
                }
            }, null)
        } else {
            // If there is no top activity, no dialog appears, but the report below is still sent.
            activity?.let {
                NeedAdDialog(it).show()
            }
            ScratchCardReport.gcScratchCardItemClick(false, false, true)
        }
        // Runs on both branches, including when the ad is shown.
        AdReport.userToWatch("scratch_card_unlock_watch_reward", isSuc, isLoad, AdConfigLogic.isRandomUpload())
    }

    private fun openDetailAct(scratchCard: ScratchCard?) {
        ScratchDetailAct.launch(itemView.context, scratchCard?.id, scratchCard?.reward_type)
        ScratchCardReport.gcScratchCardItemClick(null, null, false)
    }

    private fun setImage(imgIv: ImageView?, bgImg: ImageView?, scratchCard: ScratchCard?) {
        // Without the picture view nothing is loaded, not even the background placeholder.
        val imgIv = imgIv ?: return
        val radius = AndroidUtil.dpToPx(ROUND_CORNER.toFloat(), imgIv.context)

        // The tag marks which URL this background belongs to, so a late color result can be
        // matched. The gray reset stops a recycled row from showing the old gradient.
        bgImg?.tag = scratchCard?.pic
        bgImg?.setImageResource(R.drawable.bg_common_gray_btn)
        LoadImageUtil.loadRound(imgIv.context, scratchCard?.pic, imgIv, R.drawable.bg_common_gray_btn, R.drawable.bg_common_gray_btn, radius, object: RequestListener<Drawable?> {
            override fun onResourceReady(drawable: Drawable?, model: Any, target: Target<Drawable?>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                GlobalScope.launch(Dispatchers.Main) {
                    val colorInfo = getPrimaryColor(scratchCard?.pic, drawable)
                    // If the holder was rebound to another card while the color was being
                    // computed, the tag no longer matches and the result is dropped.
                    if (bgImg?.tag != scratchCard?.pic) {
                        return@launch
                    }
                    colorInfo?.second?.let { bgImg?.setImageDrawable(it) }
                }
                // Returning false lets Glide still put the drawable into the view.
                return false
            }

            override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Drawable?>, isFirstResource: Boolean): Boolean {
                return false
            }

        })
    }

    /**
     * Looks up the URL in the shared cache and computes the color only on a miss. Any exception
     * during conversion yields null, meaning no background. A null or empty URL is computed every
     * time and never cached. The result is a gradient from 70% alpha at the top to fully opaque at
     * the bottom, with 10 dp corners.
     */
    suspend fun getPrimaryColor(url: String?, resource: Drawable?): Pair<Int, Drawable>? = withContext(Dispatchers.IO) {
        val resource = resource ?: return@withContext null
        var color = if (url.isNullOrEmpty()) {
            null
        } else {
            sPrimaryColorMap[url]
        }
        if (color == null) {
            try {
                val bitmap = PrimaryColorUtil.drawableToBitmap(resource)
                color = PrimaryColorUtil.generate(bitmap)
            } catch (e: Exception) {
            }
        }
        val primaryColor = color ?: return@withContext null
        if (! url.isNullOrEmpty()) {
            sPrimaryColorMap[url] = primaryColor
        }

        val grad = GradientDrawable(
            GradientDrawable.Orientation.TOP_BOTTOM,
            intArrayOf(
                PrimaryColorUtil.getColorWithAlpha(0.7f, primaryColor),
                PrimaryColorUtil.getColorWithAlpha(1f, primaryColor)
            )
        )
        grad.cornerRadius = DisplayUtil.dip2px(CommonEnv.getContext(), 10).toFloat()
        return@withContext Pair(primaryColor, grad)
    }

    companion object {
        /**
         * Corner radius in dp for the card picture, converted to pixels in setImage.
         */
        const val ROUND_CORNER = 10

        /**
         * One instance per process, shared by every holder. It is written from IO-dispatcher
         * coroutines, hence the concurrent map, and it is never cleared.
         */
        private val sPrimaryColorMap = ConcurrentHashMap<String, Int>()
    }
}
