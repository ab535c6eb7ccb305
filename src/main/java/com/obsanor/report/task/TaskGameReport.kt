/*
 * Sends web-game analytics events through LogReport. Of the four companion methods, only
 * gamePlayClick and gamePlayRes send an event, while gamePageShowForWebGame and shareClick have
 * empty bodies. The companion's string constants supply the resource keys and the type values for
 * these events.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class TaskGameReport {
    companion object {
        const val TYPE_GET_REWARD = "get_reward"
        const val TYPE_NETWORK_ERROR = "network_error"

        /**
         * These are the same key strings as the resource constants in TaskGatherReport, but they
         * are defined separately, so a change here does not carry over there.
         */
        const val RESOURCE_NAME = "resource_name"
        const val RESOURCE_ID = "resource_id"

        //获取H5游戏
        @JvmStatic
        fun gamePlayClick(from: String?, resourceId: String?, gameName: String?) {
            LogReport.getInstance().sendAction(
                "play_h5_game_click",
                "from",
                from,
                RESOURCE_ID,
                resourceId,
                RESOURCE_NAME,
                gameName
            )
        }

        //H5游戏页面展示，暂不上报
        @JvmStatic
        fun gamePageShowForWebGame(from: String?, resourceId: String?, gameName: String?) {
        }

        //玩H5游戏结果返回
        @JvmStatic
        fun gamePlayRes(type: String?, from: String?, resourceId: String?, gameName: String?) {
            LogReport.getInstance().sendAction(
                "play_h5_game_res", "type", type,
                "from", from,
                RESOURCE_ID, resourceId,
                RESOURCE_NAME, gameName
            )
        }

        //分享APP，暂不上报
        @JvmStatic
        fun shareClick(from: String?, resourceId: String?, gameName: String?) {
        }

    }
}
