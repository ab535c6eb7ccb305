/*
 * Exposes the withdraw limit dialog text and the limited content as nullable strings from the
 * withdraw function of the app_ui section, queried on each access.
 */
package com.obsanor.config

import com.ixnobex.feature.remoteconfig.publish.RemoteConfig

/**
 * 主要用于统一管理提现相关的配置。
 * 所有与提现内容控制，都丢这儿吧。
 *
 */
object WithdrawConfig {
    val limitedDialogText: String?
        get() = RemoteConfig.getFunction(
            ConfigLogic.SECTION_KEY_APP_UI, FUNCTION_KEY_WITHDRAW
        ).getString("limited_dialog_text")

    val limitedContent: String?
        get() = RemoteConfig.getFunction(
            ConfigLogic.SECTION_KEY_APP_UI, FUNCTION_KEY_WITHDRAW
        ).getString("limited_content")

    private const val FUNCTION_KEY_WITHDRAW = "withdraw"
}
