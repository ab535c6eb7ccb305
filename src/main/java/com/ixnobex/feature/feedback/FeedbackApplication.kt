/*
 * Application class marked as an AppJoint module. On creation it stores itself in a static field
 * and, when the ISPFeedbackSupport service returns upload params, initializes
 * FeedbackNetworkManager. getCacheLogDir returns a log folder under the cache directory and
 * creates it on first use.
 */
package com.ixnobex.feature.feedback

import android.app.Application
import com.ixnobex.feature.feedback.network.FeedbackNetworkManager
import com.ixnobex.feature.feedback.publish.ISPFeedbackSupport
import io.github.prototypez.appjoint.AppJoint
import io.github.prototypez.appjoint.core.ModuleSpec
import java.io.File

@ModuleSpec
class FeedbackApplication : Application() {
    companion object {
        /**
         * Stays null until onCreate runs.
         */
        var application: FeedbackApplication? = null
    }

    fun getCacheLogDir(): File {
        val logDir = File(cacheDir, "log")
        if (!logDir.exists()) {
            logDir.mkdirs()
        }
        return logDir
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        val params = AppJoint.service(ISPFeedbackSupport::class.java)
            .uploadParams()
        // With null params, the network manager is left uninitialized.
        if (params != null) {
            FeedbackNetworkManager.init(params)
        }
    }
}
