package com.ixnobex.feature.ad.mediator.util

import android.content.Context
import android.text.TextUtils

object AdMediatorUtil {

    /**
     * Whole text of a bundled asset file, or null when there is no context or the file cannot be
     * read.
     */
    @JvmStatic
    fun getFromAssets(context: Context?, fileName: String): String? {
        context ?: return null
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            AdLog.e("AdMediatorUtil", "getFromAssets $fileName: ${e.message}")
            null
        }
    }

    /**
     * Joins the values with commas for a stat field, e.g. ["a", "b"] gives "a,b".
     */
    @JvmStatic
    fun arrayToString(list: List<String?>): String {
        return TextUtils.join(",", list)
    }
}
