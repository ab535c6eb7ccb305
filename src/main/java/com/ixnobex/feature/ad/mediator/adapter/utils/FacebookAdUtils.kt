/*
 * Throttles Facebook ad loading with a backoff whose state lives in ConfigUtils. Each failure with
 * a listed error code raises a stored counter. When the counter reaches the current threshold,
 * loading is blocked until a deadline, the threshold halves (not below the minimum), the skip
 * length doubles (up to the maximum), and a statistic is reported. A success resets every value to
 * its remote first value, and callers check skipLoadFbAd before loading.
 */
package com.ixnobex.feature.ad.mediator.adapter.utils

import com.ixnobex.feature.ad.mediator.util.AdLog
import com.ixnobex.feature.base.publish.StatisticsProxy

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object FacebookAdUtils {

    const val TAG = "FacebookAdUtils"

    /**
     * 记录Fb的广告加载失败后续处理逻辑
     */
    @JvmStatic
    fun recordFbLoadFail(errorCode: Int) {
        recordFbLoadFinish(false, errorCode)
    }

    /**
     * 记录Fb的广告加载成功后的处理逻辑
     */
    @JvmStatic
    fun recordFbLoadSuccess() {
        recordFbLoadFinish(true, 0)
    }

    /**
     * 判断是否需要跳过FB广告的加载
     */
    @JvmStatic
    fun skipLoadFbAd(): Boolean {
        return ConfigUtils.skipLoadFbEndTime > System.currentTimeMillis()
    }

    private fun recordFbLoadFinish(isSuccess: Boolean, errorCode: Int) {
        AdLog.i(TAG, "recordFbLoadFinish -> success:$isSuccess, code:$errorCode")
        if (isSuccess) {
            clearRecordData()
            return
        }

        // Failures during an active skip window are not counted, so the window cannot be extended
        // or the counter raised while it runs.
        if (skipLoadFbAd()) {
            AdLog.i(TAG, "recordFbLoadFinish -> skipLoadFbAd")
            return
        }

        val errorCodeToRecord = ConfigUtils.errorCodeToStat
        // A substring test on the raw config text: with the config "1001", code 1 matches as well
        // as 1001.
        if (!errorCodeToRecord.contains(errorCode.toString())) {
            AdLog.i(TAG, "recordFbLoadFinish -> errorCode not need to stat, config: $errorCodeToRecord")
            return
        }

        val failCount = ConfigUtils.fbTotalFailCount + 1
        val checkCount = ConfigUtils.currentCheckCount
        AdLog.i(TAG, "recordFbLoadFinish -> fail:$failCount, checkCount:$checkCount")

        if (failCount >= checkCount) {
            val minCheckCount = ConfigUtils.minCheckCount
            // Example: a checkCount of 20 gives 10, then 5, then max(3, 2) = 3 with the default
            // minimum.
            val newCheckCount = Math.max(minCheckCount, checkCount / 2)
            ConfigUtils.saveCurrentCheckCount(newCheckCount)

            val skipDays = ConfigUtils.currentSkipDay
            // The Long multiplier keeps the product out of Int overflow; 10 days adds 864,000,000
            // ms.
            val skipEndTime = System.currentTimeMillis() + skipDays * (24 * 60 * 60 * 1000L)
            ConfigUtils.saveSkipLoadFbEndTime(skipEndTime)

            val maxSkipDays = ConfigUtils.maxSkipDay
            // Doubled for the next trigger, so the defaults go 10, 20, 40, 80, then 120 days.
            val daysAfterDouble = Math.min(maxSkipDays, skipDays * 2)
            ConfigUtils.saveCurrentSkipDay(daysAfterDouble)

            uploadStatic(
                failCount,
                checkCount,
                newCheckCount,
                skipDays,
                daysAfterDouble
            )
            // Reset so the next cycle counts from zero against newCheckCount.
            ConfigUtils.saveFbLoadFailCount(0)
        } else {
            //失败次数累计
            ConfigUtils.saveFbLoadFailCount(failCount)
        }
    }

    private fun clearRecordData() {
        AdLog.i(TAG, "clearRecordData")
        ConfigUtils.saveFbLoadFailCount(0)
        ConfigUtils.saveSkipLoadFbEndTime(0L)
        ConfigUtils.saveCurrentCheckCount(ConfigUtils.firstCheckCount)
        ConfigUtils.saveCurrentSkipDay(ConfigUtils.firstSkipDay)
    }

    private fun uploadStatic(
        failCount: Int,
        oldCheckCount: Int,
        newCheckCount: Int,
        oldSkipDay: Int,
        newSkipDay: Int
    ) {
        val dataStr = "failCount:$failCount, " +
                "checkCount:$oldCheckCount->$newCheckCount, " +
                "skipDays:$oldSkipDay->$newSkipDay"
        AdLog.i(TAG, "recordFbLoadFinish -> skipLoadEndTime:${getSkipEndFormat()}, $dataStr")
        StatisticsProxy.getReporter("fb_ad_controller")
            .put("object", dataStr)
            .report()
    }

    private fun getSkipEndFormat(): String {
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = ConfigUtils.skipLoadFbEndTime
        return formatter.format(calendar.time)
    }
}
