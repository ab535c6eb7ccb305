package com.ixnobex.feature.update.utils

import android.content.Context
import android.content.Intent
import com.obsanor.base.BasicFileProvider
import java.io.File

object ApkHelper {

    /**
     * Opens the package installer on the APK at path, shared through the app's file provider.
     */
    fun openAPKFile(context: Context, path: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(BasicFileProvider.getUriForFile(context, File(path)), "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(intent)
    }
}
