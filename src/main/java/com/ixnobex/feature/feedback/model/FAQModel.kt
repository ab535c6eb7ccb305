/*
 * Data holder for one FAQ entry, optionally marked as allowing file upload.
 */
package com.ixnobex.feature.feedback.model

data class FAQModel(var id: String,
                    var title: String,
                    var content: String,
                    var isUploadFile: Boolean = false)
