/*
 * Reads slot game settings from the slot function of the app_ui section. A private getter looks up
 * that function again on every use, and the rule image string is trimmed before it is returned.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.IFunction
import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

class SlotConfigLogic {
    companion object {
        private const val FUNCTION_KEY_SLOT = "slot"

        private val slotConfig: IFunction
            get() = RemoteConfig.getFunction(ConfigLogic.SECTION_KEY_APP_UI, FUNCTION_KEY_SLOT)

        //需要看广告的配置，逗号分隔
        fun getSlotGoViewAd(): String {
            // The default lists 1 through 15, and callers split the string on commas.
            return slotConfig.getString("go_view_ad", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15")
        }

        // slot游戏规则配置
        val slotRuleText: String
            get() = slotConfig.getString("rule_text", "")

        //slot游戏规则配置
        val slotRuleImg: String
            get() = slotConfig.getString("rule_img", "").trim()
    }
}
