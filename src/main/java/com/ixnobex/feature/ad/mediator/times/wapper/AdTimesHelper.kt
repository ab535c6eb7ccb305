/*
 * Enforces per-day request and show caps for each ad platform and unit, keeping the counts in a
 * SharedPreferences file that is wiped when the date changes. init must run first: it opens the
 * preferences, records today's date and loads the enabled configs with their stored counts into an
 * in-memory map. Each later call to isSkip, loaded or showed first runs updateConfigs. On a new
 * day this clears the file and rereads every counter as 0, and on a failed date check it empties
 * the map so nothing is capped.
 */
package com.ixnobex.feature.ad.mediator.times.wapper

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.ixnobex.feature.ad.mediator.times.AdTimesConfig
import com.ixnobex.feature.ad.mediator.util.AdLog
import com.ixnobex.library.base.sp.SharedPreferencesUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class AdTimesHelper {

    /**
     * Holds only configs that were enabled at init, keyed by platform followed directly by unitId,
     * in the order of the input list.
     */
    private val mTimesConfigsMap = LinkedHashMap<String, AdTimesConfig>()
    private var mSharedPreferences: SharedPreferences? = null
    /**
     * Caches the date so that checkDate reads the preferences only while this is unset. After
     * checkDate succeeds it equals the date last written.
     */
    private var mLastDate: String? = null

    companion object {
        private const val AD_TIMES_PREFERENCE_NAME = "ad_times_sp"
        private const val KEY_DATE = "key_date"
        /**
         * These are the results of checkDate: a failure makes updateConfigs empty the map, a
         * change reloads the counters, and no change does nothing.
         */
        private const val STATUS_DATE_LOAD_FAIL = -1
        private const val STATUS_DATE_CHANGED = 1
        private const val STATUS_DATE_NO_CHANGE = 2

        @JvmStatic
        fun getInstance(): AdTimesHelper {
            return Holder.instance
        }

        /**
         * The key has no separator, so platform "x" with unitId "42" gives "x42", and its counters
         * are stored as "request_x42" and "show_x42".
         */
        private fun getKey(platform: String?, unitId: String?): String {
            return "${platform}${unitId}"
        }

        private fun getRequestNumKey(key: String): String {
            return "request_$key"
        }

        private fun getShowNumKey(key: String): String {
            return "show_$key"
        }

        /**
         * A missing cap or count never limits. With a max of 3, counts 0 to 2 pass and 3 or more
         * are limited.
         */
        private fun isMaxLimit(max: Int?, cur: Int?): Boolean {
            return max != null && cur != null && cur >= max
        }

        const val TAG = "AdTimesHelper"

        /**
         * Holds the shared instance, which is created when Holder is first loaded.
         */
        class Holder {
            companion object {
                val instance = AdTimesHelper()
            }
        }
    }

    /**
     * Fails at once when init has not opened the preferences.
     */
    private fun checkDate(): Int {
        mSharedPreferences ?: return STATUS_DATE_LOAD_FAIL
        // Formatting uses the device's default time zone, so a new day starts at local midnight.
        val dateSdf = SimpleDateFormat("yyyy_MM_dd", Locale.getDefault())
        val date = dateSdf.format(Date(System.currentTimeMillis()))
        var lastDate = mLastDate
        // Falls back to the stored date only when nothing is cached, such as on the first call
        // after the process starts.
        if (lastDate.isNullOrEmpty()) {
            lastDate = mSharedPreferences?.getString(KEY_DATE, null)
            AdLog.i(
                TAG,
                "lastDate: $lastDate, date:${date}"
            )
        }
        mLastDate = lastDate
        if (!TextUtils.isEmpty(lastDate) && TextUtils.equals(date, lastDate)) {
            // 一样日期不做处理
            return STATUS_DATE_NO_CHANGE
        }
        // On a new day, or when no date was stored, this wipes every key in the file, including
        // all request_ and show_ counters, and then stores today's date, so all counters restart
        // at 0.
        try {
            val editor = mSharedPreferences?.edit()
            editor?.clear()
            editor?.putString(KEY_DATE, date)?.apply()
            mLastDate = date

            AdLog.i(
                TAG,
                "updateDate : $mLastDate"
            )
            return STATUS_DATE_CHANGED
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return STATUS_DATE_LOAD_FAIL
    }

    @Synchronized
    private fun clearConfigs() {
        AdLog.i(
            TAG,
            "clearConfigs"
        )
        mTimesConfigsMap.clear()
    }

    /**
     * Skips null entries and any entry whose enable is not 1. Platform and unitId are trimmed only
     * to build the key, so " x " and "42" map to "x42". A later entry with the same key replaces
     * an earlier one.
     */
    private fun initConfigs(timesConfigs: List<AdTimesConfig>?) {
        AdLog.i(
            TAG,
            "initConfigs -> ${timesConfigs?.size}"
        )
        timesConfigs?.forEach {
            if (it != null && it.enable != null && it.enable == 1) {
                val platform = it.platform?.trim()
                val unitId = it.unitId?.trim()
                val key = getKey(platform, unitId)
                it.curRequestNum = mSharedPreferences?.getInt(
                    getRequestNumKey(key), 0
                )
                it.curShowNum = mSharedPreferences?.getInt(
                    getShowNumKey(key), 0
                )
                mTimesConfigsMap[key] = it
                AdLog.i(
                    TAG,
                    "initConfigs -> platform:${it.platform} ,unitId:${it.unitId}, " +
                            "max_request:${it.max_request}, max_show:${it.max_show}"
                )
            }
        }
    }

    /**
     * Rereads both counters for every mapped config. It runs right after checkDate wiped the file,
     * so each counter gets the default 0.
     */
    @Synchronized
    private fun reloadConfigs() {
        AdLog.i(
            TAG,
            "reloadConfigs"
        )
        mTimesConfigsMap.forEach {
            val config = it.value
            if (config != null) {
                val key = getKey(config.platform, config.unitId)
                config.curRequestNum = mSharedPreferences?.getInt(
                    getRequestNumKey(key), 0
                )
                config.curShowNum = mSharedPreferences?.getInt(
                    getShowNumKey(key), 0
                )
            }
        }
    }

    /**
     * Runs before every counter read or write, so a day change takes effect on the next call
     * rather than at midnight.
     */
    private fun updateConfigs() {
        val status = checkDate()
        if (status == STATUS_DATE_CHANGED) {
            // 日期发生变化
            reloadConfigs()
        } else if (status == STATUS_DATE_LOAD_FAIL) {
            // 日期加载失败
            clearConfigs()
        }
    }

    /**
     * A null Context works only if an earlier call opened the preferences; otherwise checkDate
     * fails and no configs load. Calling init again adds or replaces map entries without removing
     * the old ones, and on the same day the stored counts are kept.
     */
    fun init(context: Context?, timesConfigs: List<AdTimesConfig>?) {
        context?.let {
            mSharedPreferences = SharedPreferencesUtils.getSharedPreferences(
                it.applicationContext, AD_TIMES_PREFERENCE_NAME
            )
        }
        if (checkDate() != STATUS_DATE_LOAD_FAIL) {
            initConfigs(timesConfigs)
        }
    }

    /**
     * Returns true when either daily cap is reached; unknown or disabled units, blank arguments
     * and missing preferences never skip. For example, max_request 5 with curRequestNum 5 skips
     * even when max_show is unset.
     */
    fun isSkip(platform: String?, unitId: String?): Boolean {
        if (platform.isNullOrEmpty() || unitId.isNullOrEmpty()) {
            return false
        }
        mSharedPreferences ?: return false
        updateConfigs()

        val key = getKey(platform, unitId)
        val config = mTimesConfigsMap[key]
        if (config != null) {
            AdLog.i(
                TAG,
                "isSkip ->  platform:$platform, unitId:$unitId" +
                        ", max_request:${config.max_request}" +
                        ", cur_request:${config.curRequestNum}" +
                        ", max_show:${config.max_show}" +
                        ", cur_show:${config.curShowNum}"
            )
            if (isMaxLimit(config.max_request, config.curRequestNum)) {
                return true
            }
            if (isMaxLimit(config.max_show, config.curShowNum)) {
                return true
            }
        }
        return false
    }

    fun loaded(platform: String?, unitId: String?) {
        if (platform.isNullOrEmpty() || unitId.isNullOrEmpty()) {
            return
        }
        mSharedPreferences ?: return
        updateConfigs()

        val key = getKey(platform, unitId)
        val config = mTimesConfigsMap[key]
        if (config != null) {
            // The counter is raised in memory and then saved with apply(), which writes in the
            // background, and isSkip reads the in-memory value.
            config.curRequestNum = config.curRequestNum?.plus(1) ?: 0
            try {
                val editor = mSharedPreferences?.edit()
                editor?.putInt(getRequestNumKey(key), config.curRequestNum ?: 0)?.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AdLog.i(
                TAG,
                "loaded ->  platform:$platform, unitId:$unitId, curNum:${config.curRequestNum}"
            )
        }
    }

    fun showed(platform: String?, unitId: String?) {
        if (platform.isNullOrEmpty() || unitId.isNullOrEmpty()) {
            return
        }
        mSharedPreferences ?: return
        updateConfigs()

        val key = getKey(platform, unitId)
        val config = mTimesConfigsMap[key]
        if (config != null) {
            // Follows the same flow as loaded but for the show counter: for example, curShowNum 2
            // becomes 3 and is saved under "show_" plus the key.
            config.curShowNum = config.curShowNum?.plus(1) ?: 0
            try {
                val editor = mSharedPreferences?.edit()
                editor?.putInt(getShowNumKey(key), config.curShowNum ?: 0)?.apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            AdLog.i(
                TAG,
                "showed ->  platform:$platform, unitId:$unitId, curNum:${config.curShowNum}"
            )
        }
    }
}
