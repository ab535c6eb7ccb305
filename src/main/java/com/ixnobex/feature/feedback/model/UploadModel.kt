/*
 * Records an upload's local path, success flag and nullable network path.
 */
package com.ixnobex.feature.feedback.model

data class UploadModel(var path: String, var isSuccess: Boolean, var netPath: String?)
