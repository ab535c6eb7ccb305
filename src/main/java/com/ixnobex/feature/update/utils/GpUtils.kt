package com.ixnobex.feature.update.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

object GpUtils {
    private const val GP_PACKAGE = "com.android.vending"

    /**
     * Opens the app's page in the Google Play app; false when Google Play isn't there.
     */
    fun openInGP(context: Context, packageName: String): Boolean {
        return openInGpByLink(context, "market://details?id=$packageName")
    }

    /**
     * Opens link (a market:// or play.google.com link) in the Google Play app; false when Google
     * Play isn't there to open it.
     */
    fun openInGpByLink(context: Context, link: String): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        intent.setPackage(GP_PACKAGE)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        return try {
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            false
        }
    }
}
