/*
 * Shared constants for the task module: the codes that identify each task type, a float tolerance,
 * a status value, and reward-type codes kept both as strings and as ints.
 */
package com.obsanor.task.common

class TaskConstant {
    companion object {

        const val MIN_VALUE = 0.00001f

        // 每日签到的 code
        const val GC_SIGNIN = "gc_checkin"
        // 老虎机
        const val GC_SLOT = "gc_slot"
        // 随机宝箱
        const val GC_TREASURE_BOX = "gc_random_treasure_box"
        const val GC_WEB_GAME_ACH = "gc_h5_game_task"
        // 答题
        const val GC_PLAY_QUIZ = "gc_play_quiz"
        // 不同难度的答题
        const val GC_PLAY_DIF_QUIZ = "gc_play_dif_quiz"
        // 答题接口任务 code
        const val GC_ANS_QUIZ = "gc_ans_quiz"
        // 绑定手机
        const val GC_NEW_PHONE = "gc_new_phone"
        // 每日分享任务
        const val GC_DAILY_SHARE_APP = "gc_daily_share_app"
        // 每日看视频
        const val GC_DAILY_WATCH_VIDEO = "gc_daily_watch_video"
        // 邀请码
        const val GC_INVITE_CODE = "gc_invite_code"
        // 邀请好友
        const val GC_INVITE_FRIEND_ACH = "gc_invite_friend_task"
        // 大转盘
        const val GC_LOTTERY_SPIN = "gc_lottery_spin"
        // 刮刮卡
        const val GC_SCRATCH_CARD = "gc_scratch_card"
        // 幸运卡牌
        const val GC_LUCKY_CARD = "gc_lucky_card"
        // 心
        const val GC_ADD_HEART = "gc_add_heart"
        // 每日游戏
        const val GC_DAILY_PLAY_GAME = "gc_daily_play_game"
        // 每日邀请
        const val GC_DAILY_INVITE_FRIENDS = "gc_daily_invite_friends"
        const val GC_DIALOG_WATCH = "gc_dialog_watch"
        const val GC_SPECIAL_BROWSER_GAME = "gc_special_browser_game"

        const val STATUS_ACT_COUNT_MAX = 610

        /**
         * REWARD_TYPE_MONEY and REWARD_TYPE_FOR_SLOT_TURN_TOKEN share the value "2". A bare "2"
         * can therefore only be read once it is known whether the reward is general or from the
         * slot.
         */
        const val REWARD_TYPE_TOKEN = "1"
        const val REWARD_TYPE_MONEY = "2"
        // 老虎机的奖励类型
        const val REWARD_TYPE_FOR_SLOT_TURN_MONEY = "4"
        /**
         * The slot string codes match the int REWARD_INFO_TYPE values: "4" with CASH 4 and "2"
         * with TOKEN 2.
         */
        const val REWARD_TYPE_FOR_SLOT_TURN_TOKEN = "2"

        /**
         * These int codes are a separate set from the string REWARD_TYPE values. Token is 2 here
         * but "1" in REWARD_TYPE_TOKEN, so the two sets are not interchangeable.
         */
        const val REWARD_INFO_TYPE_TOKEN = 2
        const val REWARD_INFO_TYPE_CASH = 4
    }
}
