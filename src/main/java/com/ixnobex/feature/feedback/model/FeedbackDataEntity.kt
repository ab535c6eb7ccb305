package com.ixnobex.feature.feedback.model

/**
 * data of the add-feedback response; feedback_id names the uploaded log zip.
 */
class FeedbackDataEntity {
    var feedback_id: String? = null
}
