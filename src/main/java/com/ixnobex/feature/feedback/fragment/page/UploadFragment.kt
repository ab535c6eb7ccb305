/*
 * Abstract page type that joins the feedback fragment base with the submit contract and adds
 * nothing of its own.
 */
package com.ixnobex.feature.feedback.fragment.page

import com.ixnobex.feature.feedback.fragment.FeedbackBaseFragment

abstract class UploadFragment : FeedbackBaseFragment(), IFeedbackListener {

}
