/*
 * Process-wide singleton, created lazily through the holder object. It keeps the
 * placement-to-format map, the pool count and the ad-times rules. init must run on a worker thread
 * before the getters return loaded data. Until then they give an empty map and list and a pool
 * count of 3.
 */
package com.obsanor.adlogic.ad

import android.content.Context
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.ixnobex.feature.ad.mediator.times.AdTimesConfig
import com.ixnobex.feature.ad.mediator.util.AdMediatorUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.config.AdConfigLogic
import com.obsanor.config.model.PlacementConfig

class AdPoolsConfig {

    companion object {

        @JvmStatic
        fun getInstance() = Holder.instance

        const val DEFAULT_PLACEMENT_CONFIG_FILE = "ad_placement_control"
    }

    private object Holder {
        val instance = AdPoolsConfig()
    }

    private val mPlacementMap = HashMap<String?, String?>()
    private var mPoolsNum: Int = 3

    private val mAdTimesConfigs = ArrayList<AdTimesConfig>()


    fun getPoolsNum() = mPoolsNum

    fun getAdTimesConfigs(): List<AdTimesConfig> {
        return mAdTimesConfigs
    }

    /**
     * Maps a placement id to its format, falling back to the id itself. For example, "p1" mapped
     * to "banner" returns "banner", while an unmapped id or one with an empty format returns "p1".
     */
    fun getFormat(placementsId: String?): String? {
        val format = mPlacementMap[placementsId]
        if (format.isNullOrEmpty()) {
            return placementsId
        }
        return format
    }

    @WorkerThread
    fun init(context: Context?) {
        // Placements load before ad times; the two reads do not depend on each other.
        initPlacement(context)
        initAdTimes(context)
    }

    @WorkerThread
    private fun initPlacement(context: Context?) {
        var placementConfig = AdConfigLogic.getPlacementConfig()

        if (placementConfig == null) {
            // The bundled asset is used only when AdConfigLogic has no placement config;
            // unparseable or empty JSON leaves placementConfig null.
            val jsonStr = AdMediatorUtil.getFromAssets(context, DEFAULT_PLACEMENT_CONFIG_FILE)
            if (!TextUtils.isEmpty(jsonStr)) {
                placementConfig =
                    GsonUtils.parseJsonObject(jsonStr, PlacementConfig::class.java)
            }
        }

        if (placementConfig != null) {

            placementConfig.ads?.let {
                for (ad in it) {
                    // The map is never cleared, so a repeated init overwrites or adds entries, and
                    // a duplicate placement id keeps the last format seen.
                    mPlacementMap[ad.placements_id] = ad.format_id
                }
            }

            // A config without pools_num keeps the current value, which is 3 at first.
            placementConfig.pools_num?.let {
                mPoolsNum = it
            }
        }
    }

    @WorkerThread
    private fun initAdTimes(context: Context?) {
        var jsonStr = AdConfigLogic.getAdTimesConfigs()
        if (jsonStr != null) {
            var list = GsonUtils.parseJsonList(jsonStr, AdTimesConfig::class.java)
            // A null, empty or unparseable list keeps the previous rules; a non-empty list
            // replaces them completely.
            if (!list.isNullOrEmpty()) {
                mAdTimesConfigs.clear()
                mAdTimesConfigs.addAll(list)
            }
        }
    }

}
