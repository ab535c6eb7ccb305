/*
 * Builds GradientDrawable backgrounds for feedback views and applies the button background. It
 * prefers a drawable from the host's ISPFeedbackSupport service, and otherwise builds a rounded
 * rectangle in the skin's primary colour.
 */
package com.ixnobex.feature.feedback.utils

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.annotation.ColorInt
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.publish.ISPFeedbackSupport
import com.ixnobex.library.base.utils.DisplayUtil
import io.github.prototypez.appjoint.AppJoint
import skin.support.content.res.SkinCompatResources

object FeedbackShapeUtils {

    /**
     * Sets only the fill and corner radius: stroke width and size are passed as 0, so
     * getShapeDrawable leaves them unset.
     */
    fun getRectangleShapeDrawable(@ColorInt fillColor: Int, roundRadius: Int): GradientDrawable {
        return getShapeDrawable(GradientDrawable.RECTANGLE, fillColor, roundRadius, 0, 0, 0)
    }

    fun getShapeDrawable(
        shape: Int, @ColorInt fillColor: Int,
        roundRadius: Int, @ColorInt strokeColor: Int,
        strokeWidth: Int, size: Int
    ): GradientDrawable {
        val shapeDrawable = GradientDrawable()
        shapeDrawable.setColor(fillColor)
        shapeDrawable.shape = shape
        // A zero in roundRadius, size or strokeWidth skips the matching setter, so the drawable
        // keeps its default. Size sets both width and height, so a non-zero size gives a square
        // bound.
        if (roundRadius != 0) shapeDrawable.cornerRadius = roundRadius.toFloat()
        if (size != 0) shapeDrawable.setSize(size, size)
        if (strokeWidth != 0) shapeDrawable.setStroke(strokeWidth, strokeColor)
        return shapeDrawable
    }

    fun setDrawable(view: View, context: Context) {
        val drawable = AppJoint.service(ISPFeedbackSupport::class.java).buttonDrawable()
        if (drawable != null) {
            view.setBackgroundDrawable(drawable)
        } else {
            view.setBackgroundDrawable(
                FeedbackShapeUtils.getRectangleShapeDrawable(
                    SkinCompatResources.getColor(
                        context, R.color.feedback_colorPrimary
                    ),
                    DisplayUtil.dip2px(context, 4f)
                )
            )
        }
    }
}
