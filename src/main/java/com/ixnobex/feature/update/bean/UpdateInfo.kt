/*
 * Holds what an update prompt shows and whether the update is forced.
 */
package com.ixnobex.feature.update.bean

class UpdateInfo(
    val lastVerName: String,
    val lastVerCode: Long = 0,
    var title: String,
    val description: String,
    var bannerUrl: String? = null,
    var forceUpdate: Boolean
)
