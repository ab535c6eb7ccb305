/*
 * Reads ad placement options from an optional JSON extra string: a fake full-ad flag, the
 * AdChoices corner, and a banner size for Facebook or AdMob. Every public method parses the string
 * through parseJson. Each returns a fixed default when the string is null, is not JSON, or lacks
 * the key.
 */
package com.ixnobex.feature.ad.mediator.adapter.utils

import com.google.android.gms.ads.AdSize
import com.ixnobex.feature.ad.mediator.util.AdLog

import org.json.JSONObject

object JsonParser {

    @JvmStatic
    fun isFakeFullAd(ext: String?): Boolean {
        parseJson(ext)?.let {
            return it.optBoolean(FAKE_FULL_AD)
        }
        return false
    }

    // 0: top left, 1: top right, 2: bottom right, 3: bottom left
    @JvmStatic
    fun getAdChoices(ext: String?): Int {
        parseJson(ext)?.let {
            // Unknown or missing codes fall back to 0, the same as "lt".
            return when (it.optString(AD_CHOICES)) {
                "rt" -> 1
                "lt" -> 0
                "lb" -> 3
                "rb" -> 2
                else -> 0
            }
        }
        return 0
    }

    @JvmStatic
    fun getFbAdSize(ext: String?): com.facebook.ads.AdSize? {
        parseJson(ext)?.let {
            // Heights not listed here, such as 100, fall back to the 50 banner.
            return when (it.optInt(BANNER_HEIGHT)) {
                50 -> com.facebook.ads.AdSize.BANNER_HEIGHT_50
                90 -> com.facebook.ads.AdSize.BANNER_HEIGHT_90
                250 -> com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250
                else -> com.facebook.ads.AdSize.BANNER_HEIGHT_50
            }
        }

        return com.facebook.ads.AdSize.BANNER_HEIGHT_50
    }

    @JvmStatic
    fun getAdmobAdSize(ext: String?): com.google.android.gms.ads.AdSize? {
        parseJson(ext)?.let {
            return when (it.optInt(BANNER_HEIGHT)) {
                50 -> AdSize.BANNER
                100 -> AdSize.LARGE_BANNER
                250 -> AdSize.MEDIUM_RECTANGLE
                else -> AdSize.BANNER
            }
        }
        return AdSize.BANNER
    }

    private fun parseJson(content: String?): JSONObject? {
        // Strings that do not start with "{" skip parsing entirely; malformed JSON is logged and
        // yields null.
        if (content != null && content.startsWith("{")) {
            try {
                return JSONObject(content)
            } catch (exception: Exception) {
                AdLog.e("JsonParser", "parseJson: ${exception.localizedMessage}")
            }
        }
        return null
    }

}
