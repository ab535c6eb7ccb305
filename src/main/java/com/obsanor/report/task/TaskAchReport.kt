/*
 * Reports achievement-center analytics events through the LogReport singleton, with one click
 * method and one success method for each of the 11 task-name constants. A click method sends
 * achievement_click with the task's name constant and the caller's type. A success method sends
 * achievement_suc with those same two fields, plus target and act_count read from a Pair. The
 * object holds no state, so the methods can be called in any order and need no setup.
 */
package com.obsanor.report.task

import com.obsanor.report.LogReport

object TaskAchReport {
    //成就中心

    const val TYPE_ACH_DAILY = 1 // 日常成就
    const val TYPE_ACH_SUM = 2 // 累计成就

    // 转换任务名
    const val PLAY_SPIN = "gc_play_spin"  // 玩转赢大奖
    const val PLAY_SLOT = "gc_play_slot"  // 在老虎机中抽奖
    const val DAILY_CHECK_IN = "gc_daily_checkin" // 每日签到
    const val PLAY_QUIZ = "gc_play_quiz" // 玩对赢大奖
    const val ANS_QUIZ = "gc_ans_quiz" // 直播中回答问题
    const val DAILY_SHARE = "gc_daily_share"  // 每日分享
    const val PLAY_CARDS = "gc_play_cards" // 九张中抽奖
    const val ADD_HEART = "gc_add_heart" // 点赞游戏直播
    const val PLAY_DIF_QUIZ = "gc_play_dif_quiz" // 玩转金币大作战
    const val GC_INVITE_FRIEND_ACH = "gc_invite_friend_ach" // 邀请朋友
    const val GC_WEB_GAME_ACH = "gc_web_game_ach" // 玩H5

    //成就任务点击
    fun achShareClick(type: Int) {
        // Everything after the event name goes in key-then-value order, here name and then type. A
        // missing or extra argument would shift every later key onto the wrong value.
        LogReport.getInstance().sendAction("achievement_click", "name", DAILY_SHARE, "type", type)
    }

    /**
     * This has the same shape as achShareClick, and only the name constant differs. The same holds
     * for every other click method in this object.
     */
    fun achPlaySlotClick(type: Int) {
        LogReport.getInstance().sendAction("achievement_click", "name", PLAY_SLOT, "type", type)
    }

    fun achCheckInClick(type: Int) {
        LogReport.getInstance()
            .sendAction("achievement_click", "name", DAILY_CHECK_IN, "type", type)
    }

    fun achAnsQuizClick(type: Int) {
        LogReport.getInstance()
            .sendAction("achievement_click", "name", ANS_QUIZ, "type", type)
    }

    fun achPlayQuizClick(type: Int) {
        LogReport.getInstance().sendAction("achievement_click", "name", PLAY_QUIZ, "type", type)
    }

    fun achPlayCardClick(type: Int) {
        LogReport.getInstance().sendAction("achievement_click", "name", PLAY_CARDS, "type", type)
    }

    fun achPlaySpinClick(type: Int) {
        LogReport.getInstance().sendAction("achievement_click", "name", PLAY_SPIN, "type", type)
    }

    fun achAddHeartClick(type: Int) {
        LogReport.getInstance().sendAction("achievement_click", "name", ADD_HEART, "type", type)
    }

    fun achPlayDifQuzClick(type: Int) {
        LogReport.getInstance()
            .sendAction("achievement_click", "name", PLAY_DIF_QUIZ, "type", type)
    }

    /**
     * GC_INVITE_FRIEND_ACH is a different string from TaskGatherReport.INVITE_FRIEND, so
     * achievement invite events and task-list invite events carry separate values for their task
     * identifier.
     */
    fun achInviteFriendClick(type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_click",
            "name", GC_INVITE_FRIEND_ACH, "type", type
        )
    }

    /**
     * GC_WEB_GAME_ACH is likewise separate from TaskGatherReport.PLAY_H5_GAME. This click carries
     * no resource fields, unlike TaskGameReport.gamePlayClick.
     */
    fun achWebGameClick(type: Int) {
        LogReport.getInstance()
            .sendAction("achievement_click", "name", GC_WEB_GAME_ACH, "type", type)
    }

    //成就任务成功
    fun achShareSuc(pair: Pair<Int, Int>, type: Int) {
        // pair.second goes out as target and pair.first as act_count, so Pair(3, 5) sends target 5
        // and act_count 3. A caller that builds the pair the other way round swaps the two values.
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", DAILY_SHARE,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    /**
     * This builds the same fields as achShareSuc and uses the slot task name. Every later success
     * method follows this pattern, with only the name constant changed.
     */
    fun achPlaySlotSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", PLAY_SLOT,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achCheckInSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", DAILY_CHECK_IN,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achAnsQuizSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", ANS_QUIZ,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achPlayCardSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", PLAY_CARDS,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achPlaySpinSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", PLAY_SPIN,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achPlayDifQuzSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", PLAY_DIF_QUIZ,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achPlayQuizSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", PLAY_QUIZ,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achAddHeartSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", ADD_HEART,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }

    fun achInviteFriendSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", GC_INVITE_FRIEND_ACH,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )

    }

    fun achWebGameSuc(pair: Pair<Int, Int>, type: Int) {
        LogReport.getInstance().sendAction(
            "achievement_suc",
            "name", GC_WEB_GAME_ACH,
            "type", type,
            "target", pair.second,
            "act_count", pair.first
        )
    }
}
