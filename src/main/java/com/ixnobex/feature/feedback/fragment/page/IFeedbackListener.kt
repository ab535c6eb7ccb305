/*
 * Lets a feedback page report whether it can submit, and perform the submission.
 */
package com.ixnobex.feature.feedback.fragment.page

interface IFeedbackListener {
    fun onSubmit(from: String)

    fun isCanSubmit(): Boolean
}
