/*
 * Subclasses FileProvider and turns a File into a Uri: on API 24 and above through FileProvider
 * with authority sName, below that as a plain file Uri.
 */
package com.obsanor.base

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

class BasicFileProvider : FileProvider() {
    companion object {

        /**
         * FileProvider requires this authority to match the one declared for the provider.
         */
        var sName = "com.obsanor.quiz.base.BasicFileProvider"

        fun getUriForFile(context: Context, file: File?): Uri? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                FileProvider.getUriForFile(
                    context,
                    sName,
                    file!!
                )
            } else Uri.fromFile(file)
        }
    }
}
