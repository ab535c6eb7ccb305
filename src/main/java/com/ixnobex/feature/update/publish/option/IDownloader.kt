/*
 * Contract for a downloader that fetches a DownloadInfo and reports either the finished file path
 * or a failure reason to its callback.
 */
package com.ixnobex.feature.update.publish.option

import android.content.Context
import com.ixnobex.feature.update.bean.DownloadInfo

interface IDownloader {

    interface Callback {
        fun onComplete(context: Context, path: String)
        fun onFail(context: Context, reason: String)
    }

    fun setCallback(cb: Callback)

    fun download(context: Context, downloadInfo: DownloadInfo)
}
