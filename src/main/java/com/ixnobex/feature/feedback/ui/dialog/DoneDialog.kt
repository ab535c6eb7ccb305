/*
 * Shows a thank-you dialog built from the feedback_dialog_thanks layout, with a rounded,
 * skin-coloured background and a single button that closes it.
 */
package com.ixnobex.feature.feedback.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixnobex.feature.feedback.R
import com.ixnobex.feature.feedback.utils.FeedbackShapeUtils
import com.ixnobex.library.base.utils.DisplayUtil
import skin.support.content.res.SkinCompatResources

class DoneDialog(context: Context) : Dialog(context, R.style.feedback_dialog) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.feedback_dialog_thanks)
    val clParent = findViewById<View>(R.id.clParent)
    val tvDone = findViewById<TextView>(R.id.tvDone)
    // The width comes from a fixed dimension resource, and the height wraps the layout.
    window!!.setLayout(context.resources.getDimensionPixelOffset(R.dimen.qb_px_310), ViewGroup.LayoutParams.WRAP_CONTENT)
    // The colour comes through SkinCompatResources, so the background follows the current skin.
    clParent.setBackgroundDrawable(FeedbackShapeUtils.getRectangleShapeDrawable(
      SkinCompatResources.getColor(context, R.color.secondPageBackgroundColor),
      context.resources.getDimensionPixelSize(R.dimen.qb_px_4)))
    // Uses the host's button drawable if it supplies one, and otherwise the default rounded
    // rectangle.
    FeedbackShapeUtils.setDrawable(tvDone, context)
    tvDone.setOnClickListener { dismiss() }
  }
}
