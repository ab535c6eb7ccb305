/*
 * Downloads an update APK through the system DownloadManager and reports the local path, or an
 * error, to a callback that must be set first. download first looks for an already saved file
 * named after the version name. If there is none, it enqueues a request and registers a receiver
 * for completion broadcasts. The receiver reacts only to its own download id and unregisters
 * itself. It then reads that download's status row to choose between onComplete and onFail.
 */
package com.ixnobex.feature.update.impl

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import com.ixnobex.feature.update.R
import com.ixnobex.feature.update.bean.DownloadInfo
import com.ixnobex.feature.update.publish.option.IDownloader
import java.io.File

class DefaultDownloaderImpl : IDownloader {

    /**
     * Must be set through setCallback before download is called, because both the saved-file path
     * and the receiver call it.
     */
    private lateinit var downloadCb: IDownloader.Callback

    override fun download(context: Context, downloadInfo: DownloadInfo) {
        val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // The file goes in the app's external files directory, so verName "2.1" gives
        // "upgrade_2.1.apk" and each version name maps to one file.
        val apkFile = File(context.getExternalFilesDir(null), "upgrade_${downloadInfo.verName}.apk")
        // A file that is already there is treated as a finished download, and no request is made.
        if (apkFile.exists()) {
            downloadCb.onComplete(context, apkFile.path)
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadInfo.url)).apply {
            setTitle(context.getString(R.string.app_name))
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // The MIME type comes from the URL's extension and is null when that extension is not
            // known to MimeTypeMap.
            setMimeType(getMimeFromFileName(downloadInfo.url))
            setDestinationUri(Uri.fromFile(apkFile))
        }
        val downloadId = dm.enqueue(request)
        val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Kept because unregistering has to use the context the receiver was registered on, not
        // the one passed to onReceive.
        val registerContext = context
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val receiverDm =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                val action = intent.action
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
                    val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L)
                    // The completion broadcast fires for every app download, so other ids are
                    // ignored and the receiver stays registered for its own.
                    if (id != downloadId) {
                        return@onReceive
                    }
                    registerContext.unregisterReceiver(this)
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    // use closes the cursor afterwards; if the query returns no row, neither
                    // callback is called.
                    receiverDm.query(query).use { c ->
                    if (c.moveToFirst()) {
                        val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            val localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            val uri = Uri.parse(localUri)
                            val path = uri?.path
                            if (path != null) {
                                downloadCb.onComplete(context, path)
                            } else {
                                downloadCb.onFail(context, "download success but file path is empty $localUri")
                            }
                        } else {
                            val errorCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON))
                            // A part left by the failed download would pass as complete next time.
                            apkFile.delete()
                            downloadCb.onFail(context, "download http error code $errorCode")
                        }
                    }
                    }
                }
            }
        }
        context.registerReceiver(receiver, filter)
    }

    override fun setCallback(cb: IDownloader.Callback) {
        downloadCb = cb
    }

    private fun getMimeFromFileName(fileName: String): String? {
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName))
    }
}
