/*
 * Reports task-list events through LogReport. Each of the 16 task constants has one click method,
 * which sends obsanor_task_click, and one success method, which sends obsanor_task_suc, both with
 * that constant under the task key. Some tasks add reward, resource or download fields, while
 * topCoinClick and topCashClick send bare events. All methods sit in a stateless companion object
 * and none is @JvmStatic, so Java code calls them through TaskGatherReport.Companion.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

class TaskGatherReport {
    companion object {
        /**
         * These are the values of the task field, and several differ from their constant names
         * (luckycard, h5game, apkgame, treasure). Match on the string itself, not on the
         * constant's name.
         */
        const val BIND_PHONE = "bind_phone"  //绑定手机号
        const val DAILY_SHARE_APP = "daily_share_app" //每日邀请app
        const val DAILY_SLOT = "daily_slot" // 投币游戏
        const val INVITE_FRIEND = "invite_friend" // 邀请朋友
        const val LUCKY_CARD = "luckycard" // 守财猫取卡
        const val LUCKY_SPIN = "lucky_spin" // 幸运转盘
        const val PLAY_H5_GAME = "h5game" // 第三方游戏
        const val QUIZ = "quiz" // 每日竞猜
        const val QUIZ_LT = "quiz_lt" // 知识问答
        const val REWARD_WATCH_AD = "reward_watch_ad" // 看广告
        const val SCRATCH_CARD = "scratch_card" // 刮刮卡
        const val SIGN_IN = "sign_in" // 每日签到
        const val TREASURE_BOX = "treasure" // 宝箱
        const val GAME_TAB = "game_tab" // 游戏tab页
        const val APK_GAME = "apkgame" // 游戏tab页用户进入的apk游戏
        const val WATCH_VIDEO = "watch_video"

        /**
         * Keys for the resource fields of the H5 game task.
         */
        const val RESOURCE_ID = "resource_id"
        const val RESOURCE_NAME = "resource_name"

        /**
         * The time field is stamped with System.currentTimeMillis() when this is called. coin goes
         * out under reward and type as given, and both may be null.
         */
        fun gcTaskSignInSuc(coin: String?, type: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_suc", "task", SIGN_IN,
                "time", System.currentTimeMillis(),
                "reward", coin,
                "type", type
            )
        }

        fun gcTaskClickSignIn() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", SIGN_IN)
        }

        fun gcTaskSucDailySlot() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", DAILY_SLOT)
        }

        fun gcTaskClickDailySlot() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", DAILY_SLOT)
        }

        /**
         * This task uses its own keys, reward_type and reward_quota, instead of the single reward
         * key that sign-in, scratch card and treasure box send.
         */
        fun gcTaskSucLuckyCard(reward_type: String?, reward_quota: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_suc", "task", LUCKY_CARD,
                "reward_type", reward_type,
                "reward_quota", reward_quota
            )
        }

        fun gcTaskClickLuckyCard() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", LUCKY_CARD)
        }

        fun gcTaskSucLuckySpin() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", LUCKY_SPIN)
        }

        fun gcTaskClickLuckySpin() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", LUCKY_SPIN)
        }

        fun gcTaskSucInviteFriend() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", INVITE_FRIEND)
        }

        fun gcTaskClickInviteFriend() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", INVITE_FRIEND)
        }

        fun gcTaskClickRewardWatchAd() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", REWARD_WATCH_AD)
        }

        fun gcTaskSucRewardWatchAd() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", REWARD_WATCH_AD)
        }

        /**
         * quota is sent under reward, so scratch card and sign-in share that key even though their
         * parameters have different names.
         */
        fun gcTaskScratchCardSuc(quota: String?, type: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_suc", "task", SCRATCH_CARD,
                "reward", quota,
                "type", type
            )
        }

        fun gcTaskClickScratchCard() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", SCRATCH_CARD)
        }

        /**
         * Each value follows its own key, so sending the name before the id changes nothing.
         * However, a caller who swaps the two String arguments would send the id as resource_name,
         * and named arguments avoid that.
         */
        fun gcTaskSucPlayH5Game(resourceId: String?, resourceName: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_suc", "task", PLAY_H5_GAME,
                RESOURCE_NAME, resourceName,
                RESOURCE_ID, resourceId
            )
        }

        fun gcTaskClickPlayH5Game(resourceId: String?, resourceName: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_click", "task", PLAY_H5_GAME,
                RESOURCE_NAME, resourceName,
                RESOURCE_ID, resourceId
            )
        }

        fun gcTaskSucDailyShareApp() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", DAILY_SHARE_APP)
        }

        fun gcTaskClickDailyShareApp() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", DAILY_SHARE_APP)
        }

        fun gcTaskQuizSuc() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", QUIZ)   //每日猜金币
        }

        fun gcTaskQuizClick() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", QUIZ)
        }

        fun gcTaskQuizLtSuc() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", QUIZ_LT)
        }

        fun gcTaskQuizLtClick() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", QUIZ_LT)
        }

        fun gcTaskClickBindPhone() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", BIND_PHONE)
        }

        //绑定手机
        fun gcTaskSucBindPhone() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", BIND_PHONE)
        }

        /**
         * rewardNum is sent as-is under reward. A null value is passed on to sendAction rather
         * than dropped here.
         */
        fun gcTaskSucTreasureBox(rewardNum: String?) {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", TREASURE_BOX, "reward", rewardNum)
        }

        fun gcTaskClickTreasureBox() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", TREASURE_BOX)
        }

        /**
         * topcoin点击
         */
        fun topCoinClick() {
            // Sent with the event name alone and no task field, unlike the task methods around it.
            LogReport.getInstance().sendAction("top_coin_click")
        }

        /**
         * topcash点击
         */
        fun topCashClick() {
            LogReport.getInstance().sendAction("top_cash_click")
        }

        /**
         * Game tab events carry name and url instead of resource keys, and the click and success
         * methods send the same pair of fields.
         */
        fun gcGameTabSuc(name: String?, url: String?) {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", GAME_TAB, "name", name, "url", url)
        }

        fun gcGameTabClick(name: String?, url: String?) {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", GAME_TAB, "name", name, "url", url)
        }

        /**
         * jumpRes becomes the res field, with true sending 1 and false sending 0. type is the only
         * non-null parameter; pkg goes out as download_pkg and jumpPkg as jump_pkg.
         */
        fun gcTaskApkGameSuc(type: String, pkg: String?, url: String?, jumpRes: Boolean, jumpPkg: String?) {
            LogReport.getInstance().sendAction(
                "obsanor_task_suc", "task", APK_GAME, "type", type,
                "download_pkg", pkg, "url", url, "res", if (jumpRes) 1 else 0, "jump_pkg", jumpPkg
            )
        }

        /**
         * The click sends only the package and the url, so type, res and jump_pkg appear only on
         * the success event.
         */
        fun gcTaskApkGameClick(pkg: String?, url: String?) {
            LogReport.getInstance()
                .sendAction("obsanor_task_click", "task", APK_GAME, "download_pkg", pkg, "url", url)
        }

        fun gcWatchVideoSuc() {
            LogReport.getInstance().sendAction("obsanor_task_suc", "task", WATCH_VIDEO)
        }

        fun gcWatchVideoClick() {
            LogReport.getInstance().sendAction("obsanor_task_click", "task", WATCH_VIDEO)
        }
    }
}
