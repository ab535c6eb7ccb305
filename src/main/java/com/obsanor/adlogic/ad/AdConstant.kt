/*
 * Holds string keys, one per in-app spot that triggers an ad, as the comments beside them
 * describe. They cover the slot, turntable, task, quiz, scratch card and lucky card pages, plus a
 * test entry. Most values end in _reward and two end in _interstitial. Only string constants live
 * in the companion, so the class is used just for namespacing.
 */
package com.obsanor.adlogic.ad

class AdConstant {
    companion object {
        //slot页点击go
        const val SLOT_PAGE_GO_REWARD = "slot_page_go_reward"

        //slot 中奖后弹窗获取翻倍奖励
        const val SLOT_REWARD_DIALOG_REWARD = "slot_reward_dialog_reward"

        //扭蛋页点击go
        const val TURN_TABLE_PAGE_GO_REWARD = "turn_table_page_go_reward"

        //扭蛋页奖励箱子
        const val TURN_TABLE_PAGE_TREASURE_REWARD = "turn_table_page_treasure_reward"

        //扭蛋页关闭弹窗再次点击go
        const val TURN_TABLE_PAGE_CLOSE_DIALOG_REWARD = "turn_table_page_close_dialog_reward"

        //任务页分享返回弹窗
        const val TASK_PAGE_SHARE_BACK_REWARD = "task_page_share_back_reward"

        //任务页点击看视频领取奖励
        const val TASK_PAGE_WATCH_REWARD = "task_page_watch_reward"

        //任务页点击去完成，跳转任务后关闭弹窗后，任务弹窗获取双倍奖励
        const val TASK_PAGE_DIALOG_CLOSE_REWARD = "task_page_dialog_close_reward"

        //任务弹窗点击  “啊啦！再看一个任务吧！”后，下一个任务完成后，点击弹窗中  “再看一个获取双倍奖励”按钮
        const val TASK_DIALOG_WATCH_REWARD = "task_dialog_watch_reward"

        //答题页点击提交时
        const val GAME_PAGE_SUBMIT_ANSWER = "game_page_submit_answer"

        //答题页点击退出时
        const val GAME_PAGE_GAME_EXIT_ID = "game_page_game_exit_interstitial"

        //答题页添加爱心时
        const val GAME_PAGE_ADD_HEART = "game_page_add_heart"

        //答题任务页点击奖励
        const val GAME_PAGE_TASK_WATCH_REWARD = "game_page_task_watch_reward"

        //scratch card unlock watch reward
        const val SCRATCH_CARD_UNLOCK_WATCH_REWARD = "scratch_card_unlock_watch_reward"

        //scratch card reward dialog reward
        const val SCRATCH_CARD_REWARD_DIALOG_REWARD = "scratch_card_reward_dialog_reward"

        /**
         * These three lucky card keys have no description; two end in _reward and one in
         * _interstitial.
         */
        const val LUCKY_CARD_REDUCE_CD_REWARD = "lucky_card_reduce_cd_reward"

        const val LUCKY_CARD_ADD_COUNT_REWARD = "lucky_card_add_count_reward"

        const val LUCKY_CARD_REWARD_DIALOG_INTERSTITIAL = "lucky_card_reward_dialog_interstitial"

        const val TEST_PAGE = "test_page"
    }
}
