/*
 * Mutable holder for a filename and an upload URL, both nullable.
 */
package com.ixnobex.feature.feedback.model

class CheckUploadEntity {
    var filename: String? = null
    var url_put: String? = null

    constructor() {
    }

}
