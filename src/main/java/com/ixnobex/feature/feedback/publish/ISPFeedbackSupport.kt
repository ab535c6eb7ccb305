/*
 * Defines what a host app supplies to the feedback feature: link opening, plus the email address,
 * subject and text. It can also supply an upload builder, a button drawable and video-upload
 * support, which have defaults. The two open methods start the FAQ or the feedback activity,
 * passing that fragment's navigation arguments as intent extras.
 */
package com.ixnobex.feature.feedback.publish

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.ixnobex.feature.feedback.activity.FAQActivity
import com.ixnobex.feature.feedback.activity.FeedbackActivity
import com.ixnobex.feature.feedback.fragment.FAQFragment
import com.ixnobex.feature.feedback.fragment.FeedbackFragment
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager

interface ISPFeedbackSupport {
    /**
     * Returning null makes FeedbackShapeUtils.setDrawable fall back to a rounded primary-colour
     * rectangle.
     */
    fun buttonDrawable(): Drawable? = null

    fun openUrl(url: String, title: String)
    fun emailAddress(): String
    fun uploadParams(): FeedbackNetworkManager.Builder? = null
    fun emailSubject(): String
    fun emailText(): String
    fun isSupportVideoUpload(): Boolean = true

    fun finsh(fragment: Fragment) {}

    fun openFAQ(activity: Activity, from: String) {
        val intent = Intent(activity, FAQActivity::class.java)
        val arguments: Bundle = FAQFragment.getNavigationArgs(from)
        intent.putExtras(arguments)
        activity.startActivity(intent)
    }

    fun openFeedback(activity: Activity, from: String, filePath: String? = null, isSlideFile: Boolean ?= false) {
        val intent = Intent(activity, FeedbackActivity::class.java)
        val arguments = FeedbackFragment.getNavigationArgs(from, filePath, isSlideFile)
        intent.putExtras(arguments)
        activity.startActivity(intent)
    }
}
