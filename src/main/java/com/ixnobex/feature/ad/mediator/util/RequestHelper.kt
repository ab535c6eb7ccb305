/*
 * Throttles ad requests per price group, "high" or "middle", read from the request's ext JSON,
 * after repeated no-fill failures. State lives in the "ad_sp" SharedPreferences under keys made
 * from the price type plus a suffix. recordRequest must be fed each load result: a success resets
 * the group, while a no-fill failure raises the fail count. Once that count reaches the current
 * check count, the threshold is halved, a skip end time is stored and the next skip span is
 * doubled. isSkipRequestAd only compares that stored end time with the clock, so callers consult
 * it before loading.
 */
package com.ixnobex.feature.ad.mediator.util

import android.content.SharedPreferences
import com.ixnobex.feature.ad.mediator.entity.AdRequest
import com.ixnobex.feature.base.host.IConfigReader
import com.ixnobex.feature.base.host.ISPRemoteConfig
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.ixnobex.library.base.sp.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.json.JSONObject
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 *《广告减流策略》
 * 1.总共 8 次加载无填充，降量一半（最低 4 次，配置化），第一次跳过一天
 * 2.期间如果刷出广告，重置统计数
 * 3.跳过一天后，再到总共 8 次加载无填充降量一半，第二次跳过翻倍（最高跳过 20 天，配置化）
 * 4.以此类推
 */
object RequestHelper {

    const val TAG = "RequestHelper"
    const val KEY_PRICE = "price"
    const val PRICE_HIGH = "high"
    const val PRICE_MIDDLE = "middle"
    const val SKIP_LOAD_END_TIME_SUFFIX = "_skip_load_end" // +priceType 针对高 / 中等单价的媒体分组做单独的统计
    const val TOTAL_FAIL_COUNT_SUFFIX = "_fail_count"
    const val CURRENT_CHECK_COUNT_SUFFIX = "_current_check_count"
    const val CURRENT_SKIP_DAY_SUFFIX = "_current_skip_day"

    /**
     * Created on first access, so CommonEnv must already hold a context by then.
     */
    private val sp: SharedPreferences by lazy {
        SharedPreferencesUtils.getSharedPreferences(CommonEnv.getContext(), "ad_sp")
    }

    /**
     * May resolve to null; every config getter below then falls back to its hard-coded default.
     */
    private val config: IConfigReader? by lazy {
        ISPService.getService(ISPRemoteConfig::class.java).getRemoteConfig(
            "buss", "ad_request"
        )
    }

    @JvmOverloads
    @JvmStatic
    fun recordRequest(adRequest: AdRequest?, isSuccess: Boolean, errorCode: Int = 0) {
        // Requests without a recognised price type are neither counted nor reset.
        val priceType = getPriceType(adRequest?.ext) ?: return
        if (isSuccess) {
            AdLog.i(TAG, "recordRequest -> $priceType success")
            resetRecord(priceType)
            return
        }

        // No-fill failures during an active skip window are not counted, so counting resumes from
        // zero once the window expires.
        if (getSkipLoadEndTime(priceType) > System.currentTimeMillis()) {
            AdLog.i(TAG, "recordRequest -> $priceType already skip request ad")
            return
        }

        if (isNoFillError(adRequest?.platform, errorCode)) {
            var failCount = getFailCount(priceType) + 1
            var currentCheckCount = getCurrentCheckCount(priceType)
            AdLog.i(TAG, "recordRequest -> $priceType failCount:$failCount, checkCount:$currentCheckCount")
            // With the defaults (first check 8, min 4, first skip 1, max 20), the 8th no-fill sets
            // the check count to max(4, 4) = 4, skips 1 day and stores 2. After 4 more failures it
            // skips 2 days, and later 4, 8, 16, then 20 each time.
            if (failCount >= currentCheckCount) {
                currentCheckCount = Math.max(getMinCheckCount(priceType), currentCheckCount / 2)
                recordCurrentCheckCount(priceType, currentCheckCount)

                val currentSkipDay = getCurrentSkipDay(priceType)
                // The 24L literal makes the product a Long, so large skip-day values do not
                // overflow Int arithmetic.
                val skipLoadEndTime = System.currentTimeMillis() + currentSkipDay * 24L * 60 * 60 * 1000
                recordSkipLoadEndTime(priceType, skipLoadEndTime)

                val newDay = Math.min(getMaxSkipDay(priceType), currentSkipDay * 2)
                recordCurrentSkipDay(priceType, newDay)
                AdStatUtil.uploadStatistics("ad_request") { map ->
                    map["act"] = "skip"
                    map["object"] = "fail:$failCount,skip:$currentSkipDay"
                }
                // Cleared so that the fail count stored below restarts counting once the skip
                // window ends.
                failCount = 0
            }
            recordFailCount(priceType, failCount)
        } else {
            AdLog.i(TAG, "recordRequest -> not need to recode")
        }
    }

    @JvmStatic
    fun isSkipRequestAd(adRequest: AdRequest?): Boolean {
        val priceType = getPriceType(adRequest?.ext) ?: return false
        return getSkipLoadEndTime(priceType) > System.currentTimeMillis()
    }

    /**
     * Returns null for null, non-JSON or malformed input and for any price value other than the
     * two constants.
     */
    private fun getPriceType(content: String?): String? {
        val jsonObj = content ?: ""
        val priceValue = if (jsonObj.startsWith("{")) {
            try {
                JSONObject(jsonObj).optString(KEY_PRICE)
            } catch (e: Exception) {
                AdLog.e("JsonParser", "parseJson: ${e.localizedMessage}")
                ""
            }
        } else {
            ""
        }

        return when (priceValue) {
            PRICE_HIGH, PRICE_MIDDLE -> {
                priceValue
            }
            else -> {
                null
            }
        }
    }

    private fun recordSkipLoadEndTime(priceType: String, value: Long) {
        AdLog.i(TAG, "recordSkipLoadEndTime -> $priceType time = ${format(value)}")
        sp.edit().putLong(priceType + SKIP_LOAD_END_TIME_SUFFIX, value).apply()
    }

    private fun getSkipLoadEndTime(priceType: String): Long {
        return sp.getLong(priceType + SKIP_LOAD_END_TIME_SUFFIX, 0)
    }

    private fun recordFailCount(priceType: String, value: Int) {
        AdLog.i(TAG, "recordFailCount -> $priceType count = $value")
        sp.edit().putInt(priceType + TOTAL_FAIL_COUNT_SUFFIX, value).apply()
    }

    private fun getFailCount(priceType: String): Int {
        return sp.getInt(priceType + TOTAL_FAIL_COUNT_SUFFIX, 0)
    }

    private fun recordCurrentSkipDay(priceType: String, value: Int) {
        AdLog.i(TAG, "recordCurrentSkipDay -> $priceType days = $value")
        sp.edit().putInt(priceType + CURRENT_SKIP_DAY_SUFFIX, value).apply()
    }

    private fun getCurrentSkipDay(priceType: String): Int {
        // Until a value is written, the remote or default first skip day is used.
        return sp.getInt(priceType + CURRENT_SKIP_DAY_SUFFIX, getFirstSkipDay(priceType))
    }

    private fun getMaxSkipDay(priceType: String): Int {
        return config?.getInt(priceType + "_max_skip_day", 20) ?: 20
    }

    private fun getFirstSkipDay(priceType: String): Int {
        return config?.getInt(priceType + "_first_skip_day", 1) ?: 1
    }

    private fun getMinCheckCount(priceType: String): Int {
        return config?.getInt(priceType + "_min_check_count", 4) ?: 4
    }

    private fun recordCurrentCheckCount(priceType: String, value: Int) {
        AdLog.i(TAG, "recordCurrentCheckCount -> $priceType count = $value")
        sp.edit().putInt(priceType + CURRENT_CHECK_COUNT_SUFFIX, value).apply()
    }

    private fun getCurrentCheckCount(priceType: String): Int {
        // Until a value is written, the remote or default first check count is used.
        return sp.getInt(priceType + CURRENT_CHECK_COUNT_SUFFIX, getFirstCheckCount(priceType))
    }

    private fun getFirstCheckCount(priceType: String): Int {
        return config?.getInt(priceType + "_first_check_count", 8) ?: 8
    }

    private fun isNoFillError(platform: String?, errorCode: Int): Boolean {
        // The platform name itself is the config key for that platform's no-fill code. When no
        // code is configured, facebook falls back to 1001 and admob to 3; otherwise errorCode must
        // equal the configured value exactly.
        val noFillCode = platform?.let { config?.getInt(it, -1) } ?: -1
        if (noFillCode == -1) {
            when (platform) {
                "facebook" -> {
                    return errorCode == 1001
                }
                "admob" -> {
                    return errorCode == 3
                }
            }
        }
        return noFillCode == errorCode
    }

    /**
     * Statistics are uploaded only if failures had been counted. All four values then return to
     * their first-time defaults, and the zero end time ends any active skip at once.
     */
    private fun resetRecord(priceType: String) {
        val failCount = getFailCount(priceType)
        if (failCount > 0) {
            AdStatUtil.uploadStatistics("ad_request") { map ->
                map["act"] = "reset"
                map["object"] = failCount.toString()
            }
        }
        recordFailCount(priceType, 0)
        recordSkipLoadEndTime(priceType, 0)
        recordCurrentCheckCount(priceType, getFirstCheckCount(priceType))
        recordCurrentSkipDay(priceType, getFirstSkipDay(priceType))
    }

    /**
     * Used only for log output, rendered in the device's default time zone.
     */
    private fun format(time: Long): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        return formatter.format(calendar.time)
    }
}
