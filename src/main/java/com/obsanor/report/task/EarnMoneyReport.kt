/*
 * Sends earn-money task events to LogReport, each as an action name followed by alternating key
 * and value arguments. The TYPE_ constants are string labels for type values, and this class
 * itself uses only TYPE_SLOT. shareFail sends a failed share to the event of the screen that
 * started it with res 2, so the share events of this class, InviteFriendsReport and FreeCashReport
 * report failures the same way.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class EarnMoneyReport {

    companion object {
        const val TYPE_LUCKY_CARD = "luckycard"
        const val TYPE_SLOT = "slot"
        const val TYPE_BIND_PHONE = "bind_phone"
        const val TYPE_SPIN = "spin"
        const val TYPE_WATCH_VIDEO = "watch_video"
        const val TYPE_SHARE_APP = "share_app"
        const val TYPE_INVITE_CODE = "invite_code"
        const val TYPE_TREASURE = "treasure"
        const val TYPE_H5_GAME = "h5game"

        @JvmStatic
        fun earnBannerShow(type: String?) {
            LogReport.getInstance().sendAction("earn_banner_show", "type", type)
        }

        /**
         * 广告预热
         */
        fun adPrepare(id: String?) {

        }

        /**
         * 广告预热结果
         */
        fun adPrepareResult(id: String?, res: Int?, status: Int?, msg: String?) {

        }

        /**
         * 任务按钮点击
         */
        fun taskClick(type: String?) {
            LogReport.getInstance().sendAction("task_click", "type", type)
        }

        /**
         * 免费现金 页面显示
         */
        fun earnDialogShow() {
            LogReport.getInstance().sendAction("earn_dialog_show")
        }

        /**
         * 免费现金 看视频奖励弹框 显示
         */
        fun earnDialogWatch() {
            // The time key carries the device clock in milliseconds at the moment of the call.
            LogReport.getInstance().sendAction("earn_dialog_watch", "time", System.currentTimeMillis())
        }

        /**
         * 免费现金 看视频奖励弹框  点击播放
         */
        fun earnDialogWatchClick() {
            LogReport.getInstance().sendAction("earn_dialog_watch_click")
        }

        /**
         * 分享app
         * @param res 1-成功，2-失败
         */
        fun earnDailyShareApp(res: Int?, msg: String?, type: String?) {
            LogReport.getInstance().sendAction("earn_daily_share_app", "time", System.currentTimeMillis(), "res", res, "msg", msg, "type", type)
        }

        /**
         * 分享失败，按来源事件上报失败结果
         */
        fun shareFail(reportAction: String?, msg: String?, reportMap: Map<Any, Any>?) {
            // Only these three action names are matched, and any other value, including null,
            // sends nothing. Failure is always sent as res 2, the failure code of
            // earnDailyShareApp.
            when (reportAction) {
                "earn_daily_share_app" -> {
                    // The type is read from reportMap under the key "type" and converted with
                    // toString, so a null map or a missing key gives a null type.
                    earnDailyShareApp(2, msg, reportMap?.get("type")?.toString())
                }
                "refer_invite_friends" -> {
                    InviteFriendsReport.referInviteFriends(2, msg, reportMap?.get("type")?.toString())
                }
                "refer_invite_free_cash" -> {
                    // The free cash result takes no type, so reportMap is not read on this branch.
                    FreeCashReport.freeCashPageInviteResult(2, msg)
                }
            }

        }

        /**
         * 分享页面 分享成功 关闭
         */
        fun earnDailyShareAppClick(isFromSlot: Boolean) {
            // A slot origin sends TYPE_SLOT ("slot"), and any other origin sends "task".
            LogReport.getInstance().sendAction("earn_daily_share_app_click", "type", if (isFromSlot) TYPE_SLOT else "task")
        }

        /**
         * 新人弹窗 提交手机号 成功
         */
        @JvmStatic
        fun gcNewPhoneSuc() {
            LogReport.getInstance().sendAction("earn_new_phone_suc", "time", System.currentTimeMillis())

        }

        /**
         * 每日看视频 弹窗 显示
         */
        fun gcDailyWatchVideo() {
            LogReport.getInstance().sendAction("gc_daily_watch_video", "time", System.currentTimeMillis())
        }

        /**
         * 每日看视频 点击看视频
         */
        fun gcDailyWatchVideoClick() {
            LogReport.getInstance().sendAction("gc_daily_watch_video_click")
        }

        /**
         * 每日签到
         */
        fun gcSignIn(coin: String?, type: String?) {
            // The coin argument is sent under the key reward, not coin.
            LogReport.getInstance().sendAction("earn_signin", "time", System.currentTimeMillis(), "reward", coin, "type", type)

        }

    }
}
