/*
 * Reads invite and free-cash rule texts from three functions of the app_ui section defined in
 * ConfigLogic. Each property queries RemoteConfig on every access and is typed as nullable.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

class InviteConfigLogic {
    companion object {
        private const val FUNCTION_KEY_INVITE_RULES = "invite_rules"
        private const val FUNCTION_KEY_FREE_CASH = "free_cash"
        private const val FUNCTION_KEY_INVITE_FRIENDS = "invite_friends"

        val inviteRules: String?
            get() = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_UI, FUNCTION_KEY_INVITE_RULES
            ).getString("rules")

        /**
         * Uses the rules_dialog key, not rules, from the free_cash function.
         */
        val freeCashRules: String?
            get() = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_UI, FUNCTION_KEY_FREE_CASH
            ).getString("rules_dialog")

        //获取邀请好友简化版规则说明
        val simpleRules: String?
            get() = RemoteConfig.getFunction(
                ConfigLogic.SECTION_KEY_APP_UI,
                FUNCTION_KEY_INVITE_FRIENDS
            ).getString("simple_rules")
    }
}
