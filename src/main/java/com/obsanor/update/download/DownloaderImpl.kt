/*
 * Downloads an update APK through the system DownloadManager and reports the result to a callback
 * that must be set first. download asks checkStatus about the saved "id,url" record of an earlier
 * download of the same url, and either stops there or enqueues a new request. The new request
 * writes to an app-specific external file named after the version, saves a fresh record, and
 * registers a receiver for the completion broadcast. The receiver and checkStatus both read status
 * and local uri from a DownloadManager query by id, and every failure path removes the entry and
 * deletes the target file.
 */
package com.obsanor.update.download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.webkit.MimeTypeMap
import com.ixnobex.feature.update.bean.DownloadInfo
import com.ixnobex.feature.update.publish.option.IDownloader
import com.telteto.obsanor.app.down.R
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.util.FileUtil
import java.io.File

class DownloaderImpl : IDownloader {
    /**
     * Assigned only by setCallback; if download or its receiver runs before that, reading this
     * lateinit field throws.
     */
    private lateinit var downloadCb: IDownloader.Callback

    override fun setCallback(cb: IDownloader.Callback) {
        downloadCb = cb
    }

    override fun download(context: Context, downloadInfo: DownloadInfo) {
        // A true result means the earlier download of this url is still pending, running or
        // paused, or its file was already passed to onComplete, so no second request is enqueued.
        if (checkStatus(context, downloadInfo)) {
            return
        }
        val request = DownloadManager.Request(Uri.parse(downloadInfo.url))
        request.setTitle(context.getString(R.string.app_name))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        // Derived from the url's extension; this is null when MimeTypeMap does not recognise the
        // extension.
        val mimeType = getMimeFromFileName(downloadInfo.url)
        request.setMimeType(mimeType)
        request.setDestinationUri(Uri.fromFile(getDownloadFilePath(context, downloadInfo)))

        val downloadManager =
            context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)
        // Saved as "id,url", for example "42,<url>" for id 42, which is the format checkStatus
        // splits on the next call.
        AppLocalSaveUtil.setAppDownloadInfo("$downloadId,${downloadInfo.url}")

        // Each call registers its own receiver, which captures this call's downloadId and
        // downloadInfo and unregisters itself only after a broadcast for that id arrives.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val manager =
                    context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                    val receiveDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    // Completion broadcasts for other downloads are ignored, and the receiver
                    // stays registered for its own.
                    if (receiveDownloadId == downloadId) {
                        //通过downloadId查询下载的apk，解析下载情况
                        val query = DownloadManager.Query()
                        query.setFilterById(downloadId)

                        val cursor = manager.query(query)
                        // If the query returns no row, no callback is made, but the cursor is
                        // still closed and the receiver unregistered.
                        if (cursor.moveToFirst()) {
                            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            when (status) {
                                DownloadManager.STATUS_SUCCESSFUL -> {
                                    //这里用的是DownloadManager.COLUMN_LOCAL_URI获取已下载文件的Uri
                                    val filePathUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                    // The local uri is parsed and its path part becomes the
                                    // filesystem path; a null path is reported as a failure.
                                    val filePath = Uri.parse(filePathUri).path

                                    if (filePath != null) {
                                        downloadCb.onComplete(context, filePath)
                                    } else {
                                        downloadCb.onFail(context, "download success but file path is empty $filePathUri")
                                        removeIfFailed(downloadManager, downloadId, context, downloadInfo)
                                    }
                                }
                                else -> {
                                    // For any status other than success, the COLUMN_REASON value
                                    // is passed to onFail unchanged.
                                    val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                    downloadCb.onFail(context, "download http error code $reason")
                                    removeIfFailed(downloadManager, downloadId, context, downloadInfo)
                                }
                            }
                        }
                        cursor.close()
                        context.unregisterReceiver(this)
                    }
                }
            }
        }
        //注册广播接收者，监听下载状态
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * Returns true when an earlier download of the same url is still running or has been
     * handed to the callback, so no new download is needed.
     */
    private fun checkStatus(context: Context, downloadInfo: DownloadInfo) : Boolean {
        val downloadInfoStr = AppLocalSaveUtil.getAppDownloadInfo()
        val len = downloadInfoStr.length
        // With no saved record, a new download is always needed.
        if (len == 0) {
            return false
        }
        val data = downloadInfoStr.split(",")
        val downloadId = data[0].toLong()

        // A record for a different url leaves the old DownloadManager entry untouched, and the
        // record is overwritten once the new request is enqueued.
        if (data[1].isEmpty() || data[1] != downloadInfo.url) {
            return false
        }
        var bNeedDown = true
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        //通过downloadId查询下载的apk，解析下载情况
        val query = DownloadManager.Query()
        query.setFilterById(downloadId)

        val cursor = downloadManager.query(query)
        if (cursor != null && cursor.moveToFirst()) {
            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
            when (status) {
                DownloadManager.STATUS_SUCCESSFUL -> {
                    val filePathUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    val filePath = Uri.parse(filePathUri).path
                    // A finished download stops a new one only if its path resolves and installAPK
                    // finds the file and hands it to the callback; otherwise this becomes false
                    // and the cleanup below runs.
                    bNeedDown =
                        (filePath != null) && installAPK(context, filePath)
                }
                DownloadManager.STATUS_FAILED -> {
                    bNeedDown = false
                    downloadManager.remove(downloadId)
                }
                // bNeedDown stays true here, so download returns without enqueueing anything.
                DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_PAUSED -> {
                    // still downloading, keep waiting for it
                }
                else -> {
                    bNeedDown = false
                }
            }
            cursor.close()
        } else {
            // With no row for the saved id, the entry is treated as gone and a fresh download
            // follows.
            bNeedDown = false
            cursor?.close()
        }
        // Each false outcome removes the old entry and deletes the target file before download
        // enqueues a new request to the same path.
        if (!bNeedDown) {
            removeIfFailed(downloadManager, downloadId, context, downloadInfo)
        }
        return bNeedDown
    }

    private fun getMimeFromFileName(fileName: String) : String? {
        val typeMap = MimeTypeMap.getSingleton()
        val ext = MimeTypeMap.getFileExtensionFromUrl(fileName)
        return typeMap.getMimeTypeFromExtension(ext)
    }

    /**
     * Only checks that the file exists and passes its path to onComplete; the return value says
     * whether that happened.
     */
    private fun installAPK(context: Context, filePath: String) : Boolean {
        val apkFile = File(filePath)
        if(!apkFile.exists()){
            return false
        }
        downloadCb.onComplete(context, apkFile.path)
        return true
    }

    private fun getDownloadFilePath(context: Context, downloadInfo: DownloadInfo) : File {
        // For verName "2.1.0" this gives upgrade_2.1.0.apk in the app's external files directory,
        // so repeat downloads of one version share a path.
        return File(context.getExternalFilesDir(null), "upgrade_${downloadInfo.verName}.apk")
    }

    /**
     * Drops the DownloadManager entry and deletes the version's target file; every failure path
     * and every false result of checkStatus uses it.
     */
    private fun removeIfFailed(downloadManager: DownloadManager,  downloadId: Long, context: Context,
                               downloadInfo: DownloadInfo
    ) {
        downloadManager.remove(downloadId)
        FileUtil.deleteFileSafe(getDownloadFilePath(context, downloadInfo))
    }
}
