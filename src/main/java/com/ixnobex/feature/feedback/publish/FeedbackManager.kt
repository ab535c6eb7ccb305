package com.ixnobex.feature.feedback.publish

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

/**
 * Entry class for Feedback Module.
 */
object FeedbackManager {

    fun openFaq(activity: Activity,
        from: String) {
        ISPService.getService(ISPFeedbackSupport::class.java).openFAQ(activity, from)
    }

    /**
     * open feedback page
     * @param activity current activity
     * @param scoreRate null will show feedback ui, else it is compared with the feedback function's
     *  show_faq_rate value: at or below it shows FAQ, above it shows feedback
     */
    fun openFeedback(activity: Activity, from: String, scoreRate: Int? = null) {
        // show_faq_rate comes from remote config and defaults to 3. With the default, scoreRate 3
        // opens the FAQ and scoreRate 4 opens the feedback page.
        var show_faq_rate = RemoteConfig
          .getFunction("app_ui", "feedback").getInt("show_faq_rate", 3)
        val service = ISPService.getService(ISPFeedbackSupport::class.java)
        // A null scoreRate skips the rate check and always opens the feedback page.
        if (scoreRate != null) {
            if (scoreRate <= show_faq_rate) {
                service.openFAQ(activity, from)
            } else {
                service.openFeedback(activity, from)
            }
        } else {
            service.openFeedback(activity, from)
        }
    }

    /**
     * Opens the feedback page with filePath attached, leaving isSlideFile at its false default.
     */
    fun openFeedbackVideo(activity: Activity,
        from: String, filePath: String) {
        ISPService.getService(ISPFeedbackSupport::class.java).openFeedback(activity, from, filePath)
    }

}
