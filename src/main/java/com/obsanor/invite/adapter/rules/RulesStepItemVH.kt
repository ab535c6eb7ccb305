/*
 * Binds one rules step: the title and content are rendered from HTML, and the image is loaded
 * asynchronously through LoadImageUtil. The image view is sized from the step's image_w and
 * image_h only once loading succeeds. Both Glide callbacks return false, so Glide still delivers
 * its own result to the target.
 */
package com.obsanor.invite.adapter.rules

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ixnobex.library.base.utils.DisplayUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.invite.R
import com.obsanor.invite.model.RulesStep

class RulesStepItemVH(view: View) : RecyclerView.ViewHolder(view)  {


    private val mTitleTv = view.findViewById<TextView>(R.id.title_tv)
    private val mContentTv = view.findViewById<TextView>(R.id.content_tv)
    /**
     * Nullable because the row layout may lack this view; image loading is skipped when it is
     * missing.
     */
    private val mImageIv: ImageView? = view.findViewById(R.id.image_iv)


    /**
     * Does nothing unless the params are MarginLayoutParams and the drawable, the info and both
     * dimensions are non-null. If image_w or image_h is missing, this method neither resizes the
     * view nor sets the drawable. Each dimension goes through DisplayUtil.dip2px before it is
     * written into the params.
     */
    private fun setImagePic(drawable: Drawable?, info: RulesStep.StepItem?) {

        val layoutParams = mImageIv?.layoutParams as? ViewGroup.MarginLayoutParams?

        if (layoutParams != null && drawable != null && mImageIv != null && info != null &&
            info.image_w != null && info.image_h != null) {

            layoutParams.width = DisplayUtil.dip2px(mImageIv.context, info.image_w!!)
            layoutParams.height = DisplayUtil.dip2px(mImageIv.context, info.image_h!!)
            mImageIv.setImageDrawable(drawable)

        }

    }

    fun setInfo(info: RulesStep.StepItem?, position: Int) {

        // A null info yields null text, because the ?. chain passes null to fromHtml.
        mTitleTv?.text = AndroidUtil.fromHtml(info?.title)
        mContentTv?.text = AndroidUtil.fromHtml(info?.content)

        if(mImageIv != null && mImageIv.context != null){

            LoadImageUtil.loadImage(mImageIv.context, info?.image, mImageIv, -1, -1, object : RequestListener<Drawable>{
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Applies sizing before returning false; Glide then also hands the resource to
                    // the target.
                    setImagePic(resource,info)
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide run its normal failure handling; the view's size
                    // is left as it was.
                    return false
                }

            })
        }
    }

}
