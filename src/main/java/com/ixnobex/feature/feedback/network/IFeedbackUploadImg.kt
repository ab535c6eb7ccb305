/*
 * Callback telling the caller whether one upload succeeded, and for which path.
 */
package com.ixnobex.feature.feedback.network

interface IFeedbackUploadImg {
    fun onUpload(isSuccess: Boolean,path: String)
}
