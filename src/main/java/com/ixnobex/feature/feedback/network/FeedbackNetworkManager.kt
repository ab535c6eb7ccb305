/*
 * Sends a feedback text request and, once the server returns a feedback id, uploads a log folder
 * and an optional extra file for that id. Each upload runs off the calling thread. A folder is
 * zipped, or a single file is taken as is. An upload URL is then fetched for a key built from a
 * public parameter and the id, and the file is streamed to that URL with PUT. The host and API
 * paths come from init. The result listener and the current file are single shared fields, so each
 * uploadFile call replaces the listener set by the one before.
 */
package com.ixnobex.feature.feedback.network

import android.text.TextUtils
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.feedback.FeedbackApplication
import com.ixnobex.feature.feedback.model.FeedbackDataEntity
import com.ixnobex.feature.feedback.utils.FeedbackReportHelper
import com.ixnobex.feature.feedback.utils.ZipUtils
import com.ixnobex.feature.network.NetworkManager
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.feature.network.okhttp.OkHttpClientWrapperFactory
import com.ixnobex.library.base.entity.BaseRequestEntity
import com.ixnobex.library.base.utils.FileUtils
import com.ixnobex.library.base.utils.concurrent.ExecutorUtils
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.internal.Util
import okio.BufferedSink
import okio.Okio
import okio.Source
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit

object FeedbackNetworkManager {
    private var tag = "FeedbackNetworkManager"
    /**
     * Folder whose contents are zipped as the log upload; commitFeedback passes it to uploadFile.
     */
    var path: String? = null
    var api: String? = null
    var host: String? = null
    var upLoadFileApi: String? = null
    /**
     * File most recently chosen for upload; getUploadPath takes it as its default file, so it must
     * be set before that call.
     */
    private var mFile: File? = null
    /**
     * Single listener for upload results, replaced on every uploadFile call.
     */
    var upLoadImage: IFeedbackUploadImg? = null
    /**
     * Number of delayed putFile retries so far; a retry is scheduled while it is at most 1, so a
     * log file gets at most three PUT attempts.
     */
    var putfileRetryTime = 0
    /**
     * Same retry count for fetching the upload URL of a log zip.
     */
    var getUploadPathRetryTime = 0

    fun init(builder:Builder){
        // Throws if host, api or upLoadFileApi was never set on the builder; path may stay null.
        init(builder.host!!,builder.api!!,builder.upLoadFileApi!!,builder.path)
    }

    fun init(host: String, api: String,upLoadFileApi: String, path: String?) {
        this.host = host
        this.api = api
        this.path = path
        this.upLoadFileApi = upLoadFileApi
    }

    /**
     * Collects the init values; a setter that is never called leaves its value null.
     */
    class Builder {
        internal var host: String? = null
        internal var api: String? = null
        internal var path: String? = null
        internal var upLoadFileApi: String? = null

        fun host(host: String): Builder {
            this.host = host
            return this
        }

        fun api(api: String): Builder {
            this.api = api
            return this
        }

        fun path(path: String): Builder {
            this.path = path
            return this
        }

        fun upLoadFileApi(upLoadFileApi: String): Builder {
            this.upLoadFileApi = upLoadFileApi
            return this
        }
    }

    private fun zipFile(path: String?,fileId: String?) {
        // The retry counters are reset before the empty checks. An empty path reports failure
        // with an empty file name; an empty fileId returns without calling the listener.
        putfileRetryTime = 0
        getUploadPathRetryTime = 0
        if (TextUtils.isEmpty(path)) {
            upLoadImage?.onUpload(false,"")
            return
        }
        if(TextUtils.isEmpty(fileId)) {
            return
        }
        // Work folder under the internal cache dir that holds a copy of the log folder while it is
        // zipped.
        val tempPath = FeedbackApplication.application!!.cacheDir.absolutePath + File.separator + "zip_temp"
        val dir = File(tempPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        try {
            dir.deleteRecursively()

            // Copies the log folder into the work folder, then zips that copy.
            FileUtils.copyFileOrDir(path, dir.absolutePath)

            // The zip is named by the current time in milliseconds followed by PLog.zip, so
            // repeated zips do not overwrite each other.
            mFile = File(getCacheDir(), System.currentTimeMillis().toString() + "PLog.zip")

            ZipUtils.ZipFolder(dir.absolutePath, mFile!!.absolutePath)

            // The copied folder is removed; the zip itself stays until a successful PUT deletes
            // it.
            FileUtils.deleteFile(dir.absolutePath)

           FileUtils.deleteFile(tempPath)
            if (mFile!!.exists()) {
                PLog.e(tag, "succ zip file ！")
                // Only an existing zip moves on to the upload step, as a log upload keyed by
                // fileId.
                getUploadPath(false,fileId)
            } else {
                PLog.e(tag, "zip file not exists ！")
            }
        } catch (e: Exception) {
            PLog.e(tag, "zipFile $e")
        }

    }



    /**
     * Builds the key for a single file from the extension after the last dot of its name. For
     * example, clip.mp4 with id abc gives .../feedback/abc.mp4. A name with no dot, or one that
     * ends in a dot, gives abc.png. A null fileId is replaced by a random UUID, so only a caller
     * that passes the id gets the same key twice.
     */
    private fun randomUploadPath(file: File?,fileId: String?): String {
        // Key segment read from the public parameters as userId; a missing value prints as null in
        // the template.
        val userId = NetworkManager.getAllPublicParams()["anm"] as String?
        val uuid = fileId ?: UUID.randomUUID().toString()
        val filePath = file?.name
        var fileType: String? = null
        filePath?.let {
            fileType = filePath.let {
                val lastIndex = it.lastIndexOf(".")
                if (lastIndex >= 0) {
                    it.substring(lastIndex + 1)
                } else {
                    ""
                }
            }
        }
        return if (fileType == null || fileType!!.isEmpty()) {
            "tmp/recycle/1m/client/upload/${userId}/feedback/${uuid}.png"
        } else "tmp/recycle/1m/client/upload/${userId}/feedback/${uuid}.${fileType}"

    }

    /**
     * Uploads the file at path unchanged as an image-type upload.
     */
    private fun uploadImg(path: String?,fileId: String?) {
       if (TextUtils.isEmpty(path)) {
            upLoadImage?.onUpload(false,"")
            return
        }

        // Stored in the shared field so that getUploadPath picks it up as its default file.
        mFile = File(path)

        getUploadPath(true,fileId)


    }

    /**
     * Asks upLoadFileApi for a PUT URL for the key url, then hands that URL to putFile on the same
     * thread. Image keys come from randomUploadPath; log keys are the fileId with a zip extension.
     * The default file is read from mFile when the call is made, and a retry passes that same file
     * on.
     */
    private fun getUploadPath(isImg: Boolean,fileId: String?, file: File? = mFile) {


        val userId = NetworkManager.getAllPublicParams()["anm"] as String?
        val start: String
        val url: String
        if (isImg) {
            start = FeedbackReportHelper.image
            url = randomUploadPath(file!!,fileId)
        } else {
            start = FeedbackReportHelper.log

            url = "tmp/recycle/1m/client/upload/${userId}/feedback/${fileId}.zip"
        }

        try {
            // The stage is reported as started here and later as success or failure, tagged image
            // or log.
            FeedbackReportHelper.report(FeedbackReportHelper.feedback_uploadurl, FeedbackReportHelper.state, FeedbackReportHelper.start, FeedbackReportHelper.type, start)
            val response = FeedbackRequestApi.getRequestApi().getUploadTempPath(upLoadFileApi!!, url).execute()
            // The HTTP status, a present body and the body's own success flag must all hold before
            // url_put is used.
            if (response.isSuccessful && response.body() != null && response.body()!!.isSuccess) {
                val path = response.body()!!.data.url_put
                PLog.d(tag, "succ get upload path!")
                putFile(isImg, path!!, url, file)
                // Success here means a URL was obtained; putFile reports the transfer outcome
                // itself.
                FeedbackReportHelper.report(FeedbackReportHelper.feedback_uploadurl, FeedbackReportHelper.state, FeedbackReportHelper.suc, FeedbackReportHelper.type, start)
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PLog.e(tag, "getUploadPath $e")
        }

        FeedbackReportHelper.report(FeedbackReportHelper.feedback_uploadurl, FeedbackReportHelper.state, FeedbackReportHelper.fail, FeedbackReportHelper.type, start)
        // Only log uploads are retried, after 5000 ms on a background thread. The counter starts
        // at 0 and is raised before each retry, so there are at most three attempts.
        if (!isImg && getUploadPathRetryTime <= 1) {
            ExecutorUtils.backRunDelay("", Runnable {
                getUploadPathRetryTime++
                getUploadPath(isImg,fileId, file)
            }, 5000)
        }
        // The listener gets a failure with the key after each failed attempt, even when a retry is
        // queued.
        upLoadImage?.onUpload(false,url)

    }

    /**
     * Streams file to urlPut with one PUT request on the calling thread and returns whether the
     * server answered 200. filename is the upload key that is handed to the listener.
     */
    private fun putFile(isImg: Boolean, urlPut: String,filename:String, file: File?): Boolean {
        if (file == null) {
            upLoadImage?.onUpload(false, filename)
            return false
        }

        // Body with no content type whose length is the file size, so the request carries a fixed
        // Content-Length.
        val body = object : RequestBody() {

            override fun contentType(): MediaType? {
                return null
            }

            @Throws(IOException::class)
            override fun contentLength(): Long {
                return file.length()
            }

            override fun writeTo(sink: BufferedSink) {
                var source: Source? = null
                try {
                    source = Okio.source(file)
                    var readCount: Long
                    while (true) {
                        // Reads up to 8 KiB at a time into the sink buffer and pushes out full
                        // segments, so the file is not read into memory all at once.
                        readCount = source!!.read(sink.buffer(), 8 * 1024)
                        if (readCount == -1L) break
                        sink.emitCompleteSegments()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    Util.closeQuietly(source)
                }
            }
        }

        val start: String
        if (isImg) {
            start = FeedbackReportHelper.image
        } else {
            start = FeedbackReportHelper.log
        }

        FeedbackReportHelper.report(FeedbackReportHelper.feedback_file, FeedbackReportHelper.state, FeedbackReportHelper.start, FeedbackReportHelper.type, start)
        val putRequest = Request.Builder()
                .url(urlPut)
                .put(body)
                .build()


        // Builds a fresh client for each call, with 60 s connect and read timeouts and 300 s for
        // writing, then applies the factory's dispatchBuilder to it.
        val httpClientBuilder = OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)

        OkHttpClientWrapperFactory.getInstance().dispatchBuilder(httpClientBuilder)
        val httpClient = httpClientBuilder.build()
        try {
            val response = httpClient.newCall(putRequest).execute()
            // Closing releases the connection; the status code is still readable afterwards.
            response?.close()
            // Only exactly 200 counts as success, so any other 2xx status takes the failure path.
            if (response != null && response.code() == 200) {
                PLog.d(tag, "succ put PLog file! $urlPut")
                // Log zips are deleted after a successful upload; an image file is left in place.
                if (!isImg) {
                 file.delete()
                }


                upLoadImage?.onUpload(true,filename)

                FeedbackReportHelper.report(FeedbackReportHelper.feedback_file, FeedbackReportHelper.state, FeedbackReportHelper.suc, FeedbackReportHelper.type, start)


                return true
            }
        } catch (e: IOException) {
            PLog.e(tag, "putFile $e")
        }

        // Same delayed retry scheme as for the upload URL, at most two retries for log zips.
        if (!isImg && putfileRetryTime <= 1) {
            ExecutorUtils.backRunDelay("", Runnable {
                putfileRetryTime++
                putFile(isImg, urlPut,filename, file)
            }, 5000)
        }

        upLoadImage?.onUpload(false,filename)

        FeedbackReportHelper.report(FeedbackReportHelper.feedback_file, FeedbackReportHelper.state, FeedbackReportHelper.fail, FeedbackReportHelper.type, start)

        return false
    }

    /**
     * Sends des, contactInfo and list as one feedback request and returns at once if host or api
     * is empty. If extraFile is given, its key is inserted at the front of the caller's list using
     * a UUID made here. The same UUID is used later to upload that file, so the key sent with the
     * text matches the uploaded file.
     */
    fun commitFeedback(des: String, contactInfo: String,list:MutableList<String>, extraFile: File? = null) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(api)) {
            return
        }
        FeedbackReportHelper.report(FeedbackReportHelper.feedback_text, FeedbackReportHelper.state, FeedbackReportHelper.start)

        val uuidExtra = UUID.randomUUID().toString()
        if (extraFile != null) {
            list.add(0, randomUploadPath(extraFile, uuidExtra))
        }
        val requestEntity = FeedbackRequest.newFeedbackRequest(
                des,
                contactInfo,
                list,object : BaseRequestWrapper.ResponseListener<BaseRequestEntity<FeedbackDataEntity>> {
            override fun onResponseFailure(e: Exception, o: Any) {
                PLog.e(tag, "onResponseFailure$e")
                FeedbackReportHelper.report(FeedbackReportHelper.feedback_text, FeedbackReportHelper.state, FeedbackReportHelper.fail)
            }

            override fun onResponseSuccess(listBaseRequestEntity: BaseRequestEntity<FeedbackDataEntity>, o: Any, flag: Boolean) {
                // The response's success flag and a non-null data must both hold before any upload
                // starts.
                if (listBaseRequestEntity.isSuccess && listBaseRequestEntity.data != null) {
                    FeedbackReportHelper.report(FeedbackReportHelper.feedback_text, FeedbackReportHelper.state, FeedbackReportHelper.suc)

                    PLog.e(tag, "onResponseSuccess" + listBaseRequestEntity.data.feedback_id + "====path===" + path)
                    val uuidPLog = listBaseRequestEntity.data.feedback_id

                    // The extra file is uploaded from the log upload's callback, whatever that
                    // upload's outcome.
                    uploadFile(false, uuidPLog,path, object : IFeedbackUploadImg {
                        override fun onUpload(isSuccess: Boolean, path: String) {
                            // 有附加文件时继续上传
                            extraFile?.let {
                                uploadFile(true, uuidExtra,extraFile.absolutePath,
                                        object : IFeedbackUploadImg {
                                            override fun onUpload(isSuccess: Boolean, path: String) {
                                                if (isSuccess) {
                                                    PLog.d(tag, "video upload finish")
                                                }
                                            }
                                        })
                            }
                        }
                    })
                }

                else {
                    FeedbackReportHelper.report(FeedbackReportHelper.feedback_text, FeedbackReportHelper.state, FeedbackReportHelper.fail)
                }
            }
        })

        requestEntity.sendRequest()
    }

    /**
     * Returns a cache subfolder under the external cache dir, or under the internal one when the
     * external dir is null, and creates it if needed.
     */
    fun getCacheDir(): File {
        var cacheDir = FeedbackApplication.application!!.externalCacheDir
        if (cacheDir == null) {
            cacheDir = FeedbackApplication.application!!.cacheDir
        }
        val dir = File(cacheDir!!.absolutePath + File.separator + "cache")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }
    /**
     * Public entry for one upload. It records uploadImg as the shared listener and requires host
     * and upLoadFileApi. It then runs the image path or the zip path on a background thread. For
     * isImg, path is a single file; otherwise it is a folder that is zipped and uploaded under
     * fileId.
     */
    fun uploadFile(isImg: Boolean,fileId:String?, path: String?, uploadImg: IFeedbackUploadImg?) {
        this.upLoadImage = uploadImg
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(upLoadFileApi)) {
            uploadImg?.onUpload(false,"")
            return
        }
        ExecutorUtils.backRun(Runnable {
            if (isImg) {
                uploadImg(path,fileId)
            } else {
                zipFile(path,fileId)
            }
        })
    }
}
