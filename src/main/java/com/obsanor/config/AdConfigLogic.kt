/*
 * Reads ad-related switches and values from the remote config. Most come from the "ad" function of
 * the app ad control section. The fill-hiding configs come from "ad_times", and the placement
 * config comes from the separate ad placement control section. Each accessor calls
 * RemoteConfig.getFunction on every invocation.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.obsanor.config.model.PlacementConfig

class AdConfigLogic {
    companion object {

        // 是否需要上报Applovin
        @JvmStatic
        fun isApplovinSkip(): Boolean {
            // Stored as an int: 1, which is also the default, means skip, and any other value
            // returns false.
            val skip = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_AD_CONTROL, FUNCTION_KEY_AD
            ).getInt("applovin_skip", 1)
            return skip == 1
        }

        // 是否随机上传
        fun isRandomUpload(): Boolean {
            val isRandom = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_AD_CONTROL, FUNCTION_KEY_AD
            ).getBoolean("random_upload", true)
            return isRandom
        }

        //单个广告请求超时时间, 默认15s
        fun adRequestTimeout(): Long {
            // The value is in milliseconds, so the default of 15000L is the 15 s named above.
            return RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_AD_CONTROL,
                FUNCTION_KEY_AD
            ).getLong("ad_request_timeout", 15000L)
        }

        //广告填充隐藏 configs
        fun getAdTimesConfigs(): String? {
            // Reads from the ad_times function, not from "ad", and returns the raw string for the
            // caller to parse.
            return RemoteConfig.getFunction(ConfigLogic.SECTION_KEY_APP_AD_CONTROL, FUNCTION_KEY_AD_TIMES)
                .getString("configs")
        }

        /**
         * Deserialized into PlacementConfig, and the return type is nullable.
         */
        fun getPlacementConfig(): PlacementConfig? {
            return RemoteConfig.getFunction(
                SECTION_KEY_AD_PLACEMENT_CONTROL, FUNCTION_KEY_AD
            ).getObject("placement_config", PlacementConfig::class.java)
        }

        private const val FUNCTION_KEY_AD = "ad" //广告KEY
        private const val FUNCTION_KEY_AD_TIMES = "ad_times" //广告填充隐藏次数
        private const val SECTION_KEY_AD_PLACEMENT_CONTROL = "ad_placement_control" //广告位 KEY
    }
}
