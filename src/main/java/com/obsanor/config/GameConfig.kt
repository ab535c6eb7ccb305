/*
 * Groups game-related remote config reads, all under the app_ui section but spread over four
 * functions. quiz_main holds the tab bucket, banners and sub entry. game_rules holds the rules
 * text, and quiz_limited_mode holds the limited mode picture and tips. main_tab_game holds the tab
 * title. Each getter looks up RemoteConfig again on every call.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

/**
 * 主要用于统一管理游戏垂直类的配置。
 * 所有与游戏内容控制，都丢这儿吧。
 */
class GameConfig {
    companion object {

        val rules: String
            get() = RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_GAME_RULES)
                .getString("rules_configs")

        // 限时模式 自定义背景图
        val limitedPicUrl: String
            get() = RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_QUIZ_LIMITED_MODE)
                .getString("limited_pic_url")

        //限时模式 自定义文案
        fun getLimitedTipsContent(): String {
            return RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_QUIZ_LIMITED_MODE)
                .getString("limited_tips_content")
        }

        //主页tab bucket
        fun getMainTabBucket(): Int {
            // tab_bucket falls back to 50 when the key is absent.
            return RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_QUIZ_MAIN)
                .getInt("tab_bucket", 50)
        }

        fun getMainTabGameTitle(): String {
            return RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_MAIN_TAB_GAME_CONFIG)
                .getString("tab_title")
        }

        //主页banner调控
        fun getMainBanners(): String {
            // Banners and sub_entry come back as raw strings, and any parsing is left to callers.
            return RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_QUIZ_MAIN)
                .getString("banners")
        }

        //主页sub_entry
        fun getMainSubEntry(): String {
            return RemoteConfig.getFunction(SECTION_KEY_APP_UI, FUNCTION_QUIZ_MAIN)
                .getString("sub_entry")
        }

        private const val FUNCTION_QUIZ_MAIN = "quiz_main"

        // 游戏规则配置
        private const val FUNCTION_GAME_RULES = "game_rules"
        private const val FUNCTION_QUIZ_LIMITED_MODE = "quiz_limited_mode"

        private const val FUNCTION_MAIN_TAB_GAME_CONFIG = "main_tab_game"

        private const val SECTION_KEY_APP_UI = "app_ui" //页面 KEY
    }
}
