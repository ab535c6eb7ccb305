/*
 * Sets up the remote config client and exposes UI, task, lottery and ad values read from it. init
 * should run before the getters are read, because it builds the ConfigSetting with the server
 * host, the path and the fetch interval, then passes it to RemoteConfig.init. The single instance
 * lives in a holder class, so it is created when getInstance first loads that holder. Every
 * property queries RemoteConfig again on each access, and adTimeOut defaults to 30 * 60 * 1000L,
 * which is 1,800,000 ms or 30 minutes.
 */
package com.obsanor.config

import android.content.Context
import com.ixnobex.feature.remoteconfig.publish.ConfigSetting
import com.ixnobex.feature.remoteconfig.publish.IFunction
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig
import com.obsanor.base.RunTime

class ConfigLogic {
    companion object {

        @JvmStatic
        fun getInstance(): ConfigLogic {
            return Holder.instance
        }

        class Holder {
            companion object {
                val instance = ConfigLogic()
            }
        }

        const val SECTION_KEY_APP_UI = "app_ui" //页面 KEY
        const val SECTION_KEY_APP_AD_CONTROL = "app_ad_control" //广告位 KEY
        private const val SECTION_LOTTERY = "turntable" //Lottery

        private const val FUNCTION_KEY_AD = "ad" //广告KEY
        private const val FUNCTION_KEY_APP_CONFIG = "app_config" //配置KEY

        private const val FUNCTION_LOTTERY_CONFIG = "turntable_config" //Lottery

        private const val FUNCTION_KEY_TASK = "task" //配置KEY
    }

    fun init(context: Context) {
        // Debug builds use a plain HTTP test host, and release builds use an HTTPS host.
        var baseUrl = if (RunTime.isDebug) {
            "http://203.0.113.10:8009"
        } else {
            "https://api.config-server.example"
        }
        // 30 * 60L gives 1800 seconds, so the client fetches at most every 30 minutes.
        val configSetting = ConfigSetting.Builder(context)
            .configServerHost(baseUrl)
            .configServerPath("/api/appconfig/config/get/").fetchIntervalInSeconds(30 * 60L)
            .build()
        RemoteConfig.init(configSetting)
    }

    /**
     * Defaults to 5 when the key is absent.
     */
    val scratchNeedAdInterval: Int
        get() = RemoteConfig.getFunction(
            SECTION_KEY_APP_UI,
            FUNCTION_KEY_TASK
        )
            .getInt("scratch_card_need_ad_interval", 5)

    // 绑定手机引导提示信息
    fun getGuideBindPhoneInfo(): String {
        // The empty-string default gives callers a non-null value.
        return RemoteConfig.getFunction(
            SECTION_KEY_APP_UI,
            FUNCTION_KEY_TASK
        )
            .getString("guide_bind_phone_info", "")
    }

    /**
     * Returns the whole lottery function object, so callers read their own keys from it.
     */
    val turnTableConfig: IFunction
        get() = RemoteConfig.getFunction(
            SECTION_LOTTERY,
            FUNCTION_LOTTERY_CONFIG
        )

    // 广告超时时间
    val adTimeOut: Long
        get() = RemoteConfig.getFunction(SECTION_KEY_APP_AD_CONTROL, FUNCTION_KEY_AD)
            .getLong("time_out", 30 * 60 * 1000L)

    //获取提现PayTm说明配置
    val paytmNote: String
        get() = RemoteConfig.getFunction(
            SECTION_KEY_APP_UI,
            FUNCTION_KEY_TASK
        ).getString("paytm_note")

    //提现说明
    val withdrawNote: String
        get() = RemoteConfig.getFunction(
            SECTION_KEY_APP_UI,
            FUNCTION_KEY_TASK
        )
            .getString("withdraw_note")

    /**
     * Reads the same task function as the PayTm and withdraw notes, with no default passed.
     */
    val withdrawResetTip: String
        get() = RemoteConfig.getFunction(
            SECTION_KEY_APP_UI,
            FUNCTION_KEY_TASK
        )
            .getString("withdraw_reset_tip")
}
