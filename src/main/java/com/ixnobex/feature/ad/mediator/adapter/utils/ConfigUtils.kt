/*
 * Exposes Facebook ad throttling settings. Tunable limits come from the remote config function
 * "fb_ad", plus a close time from "full_native_control". The running counters and the skip
 * deadline are kept in a SharedPreferences file. Stored values fall back to the remote first
 * values until something is saved, so after a reset readers see the configured starting point.
 */
package com.ixnobex.feature.ad.mediator.adapter.utils

import android.content.SharedPreferences

import com.ixnobex.feature.remoteconfig.publish.IFunction
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.sp.SharedPreferencesUtils

object ConfigUtils {

    /**
     * Resolved on first access rather than when the object loads.
     */
    private val sp: SharedPreferences by lazy {
        SharedPreferencesUtils.getSharedPreferences(
            CommonEnv.getContext(),
            ADAPTER_PREF_NAME
        )
    }

    private val fbAdConfig: IFunction by lazy {
        RemoteConfig.getFunction("buss", "fb_ad")
    }

    private val fullNativeConfig: IFunction by lazy {
        RemoteConfig.getFunction("buss", "full_native_control")
    }

    val minCheckCount
        get() = fbAdConfig.getInt("min_check_count", 3)

    val firstCheckCount
        get() = fbAdConfig.getInt("first_check_count", 20)

    /**
     * Falls back to the remote first value, default 20, until a count has been saved.
     */
    val currentCheckCount
        get() = sp.getInt(CURRENT_CHECK_COUNT, firstCheckCount)

    val errorCodeToStat: String
        get() = fbAdConfig.getString("err_code_to_stat")

    val fbTotalFailCount
        get() = sp.getInt(FB_TOTAL_FAIL_COUNT, 0)

    fun saveCurrentCheckCount(count: Int) {
        sp.edit().putInt(CURRENT_CHECK_COUNT, count).apply()
    }

    fun saveFbLoadFailCount(count: Int) {
        sp.edit().putInt(FB_TOTAL_FAIL_COUNT, count).apply()
    }

    val firstSkipDay
        get() = fbAdConfig.getInt("first_skip_day", 10)

    val currentSkipDay
        get() = sp.getInt(CURRENT_SKIP_DAY, firstSkipDay)

    fun saveCurrentSkipDay(days: Int) {
        sp.edit().putInt(CURRENT_SKIP_DAY, days).apply()
    }

    val maxSkipDay
        get() = fbAdConfig.getInt("max_skip_day", 120)

    /**
     * Held as epoch milliseconds; the default 0 always lies in the past, so it means no active
     * skip window.
     */
    val skipLoadFbEndTime
        get() = sp.getLong(SKIP_LOAD_FB_END_TIME, 0L)

    fun saveSkipLoadFbEndTime(time: Long) {
        sp.edit().putLong(SKIP_LOAD_FB_END_TIME, time).apply()
    }

    val closeTime
        get() = fullNativeConfig.getInt("show_close_time", 0)

}
