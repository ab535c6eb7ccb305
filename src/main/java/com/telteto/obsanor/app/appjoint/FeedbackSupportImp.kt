/*
 * Supplies the feedback feature's settings as an AppJoint service provider. It gives fixed email
 * subject and body prompts and reports that video upload is not supported. Its network parameters
 * point feedback posts and temporary uploads at the constant host, and log files come from an
 * app-private log folder.
 */
package com.telteto.obsanor.app.appjoint

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager
import com.ixnobex.feature.feedback.publish.ISPFeedbackSupport
import com.ixnobex.library.base.CommonEnv
import io.github.prototypez.appjoint.core.ServiceProvider
import java.io.File

@ServiceProvider
class FeedbackSupportImp : ISPFeedbackSupport {

    override fun emailAddress(): String {
        return ""
    }

    override fun emailSubject(): String {
        return "输入标题"
    }

    override fun emailText(): String {
        return "输入正文"
    }

    override fun isSupportVideoUpload(): Boolean {
        return false
    }

    override fun openUrl(url: String, title: String) {

    }

    /**
     * Returns filesDir/log, creating it if it is missing; the returned path is passed to the
     * upload builder.
     */
    fun getLogDir(context: Context): File {
        val logDir = File(context.filesDir, "log")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        return logDir
    }

    companion object{
        const val HOST = "https://api.feedback-host.example"
        const val ADD_FEEDBACK = "/api/feedback/feedback/add_feedback"
        const val UPLOAD_TEMP ="/sapi/media/mw/upload_tmp"
    }

    /**
     * No context is passed in here, so the log folder is resolved through CommonEnv's context.
     */
    override fun uploadParams(): FeedbackNetworkManager.Builder? {
        return FeedbackNetworkManager.Builder()
            .api(ADD_FEEDBACK)
            .host(HOST)
            .path(CommonEnv.getContext().let{
                getLogDir(it).absolutePath
            })
            .upLoadFileApi(UPLOAD_TEMP)
    }
}
