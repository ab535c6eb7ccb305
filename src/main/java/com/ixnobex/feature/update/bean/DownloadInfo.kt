/*
 * Carries the URL, version name and version code for one download.
 */
package com.ixnobex.feature.update.bean

data class DownloadInfo(
    val url: String,
    val verName: String,
    val verCode: Long,
) {
    override fun toString(): String {
        return "DownloadInfo(url=$url, verName=$verName, verCode=$verCode)"
    }
}
