/*
 * A rating dialog built on BaseDialog: createContentView inflates the layout, keeps the star bar
 * and the two buttons, and wires their listeners. Submitting sends a rating of at least 4 to the
 * app's store page and a lower positive one to feedback, reports the rating, and closes the
 * dialog.
 */
package com.obsanor.base.widget

import android.content.Context
import android.view.View
import android.widget.TextView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.feedback.publish.FeedbackManager
import com.obsanor.base.R
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.logic.ShareLogic
import com.obsanor.base.widget.ratingBar.NiceRatingBar
import com.obsanor.base.widget.ratingBar.OnRatingChangedListener

class RateUsDialog(context: Context) : BaseDialog(context) {
    var mRatingBar: NiceRatingBar? = null
    var mSubmitTv: TextView? = null
    var mCancelTv: TextView? = null

    override fun createContentView(): View {

        val contentView = mDialog.layoutInflater.inflate(R.layout.dialog_rate_us, null)
        mSubmitTv = contentView.findViewById(R.id.submit_tv)
        mCancelTv = contentView.findViewById(R.id.cancel_tv)
        mRatingBar = contentView.findViewById(R.id.ratingBar)
        setListener()
        return contentView
    }

    private fun setListener() {
        mRatingBar?.setOnRatingChangedListener(object : OnRatingChangedListener {
            override fun onRatingChanged(curRating: Float) {
                // Submit is enabled once a positive rating is chosen; nothing here disables it
                // again.
                if (curRating > 0) {
                    mSubmitTv?.isEnabled = true
                }
            }

        })
        mCancelTv?.setOnClickListener {
            dismiss()
        }
        mSubmitTv?.setOnClickListener {
            val remark: Float? = mRatingBar?.rating
            // The top activity comes from ISPMainMgr; with no activity nothing is opened or
            // reported, but the dialog still closes.
            val mainMgr = ISPService.getService(ISPMainMgr::class.java) as ISPMainMgr
            val activity = mainMgr.getTopActiveActivity()
            if (remark != null) {
                if (activity != null) {
                    // High ratings go to the store, low ones to feedback
                    if (remark >= 4) {
                        ShareLogic.goToMarket(activity, activity.packageName, null)
                    } else if (remark > 0) {
                        FeedbackManager.openFeedback(activity, "from")
                    }
                    // The rating is truncated, so 3.5 opens feedback and reports 3; a rating of 0
                    // opens nothing but is still reported.
                    reportRateUsNum(remark.toInt())
                }
            }

            dismiss()
        }
    }

    private fun reportRateUsNum(remark: Int) {
        val mainMgr = ISPService.getService(ISPMainMgr::class.java)
        mainMgr?.reportRateUsSubmit(remark)
    }
}
