/*
 * Fills the limited-mode result screen from the reward held by LimitedModeRepository: cash, coin
 * and the right and wrong answer counts, which are also sent to QuizReport. Nothing is set or
 * reported when no reward is held.
 */
package com.obsanor.main.viewmodel.game.limited

import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.main.viewmodel.game.AbsGameResultVM
import com.obsanor.report.quiz.QuizReport

class LimitedResultVM : AbsGameResultVM() {


    override fun loadResult() {
        val reward = LimitedModeRepository.getReward()
        if (reward != null) {
            rewardCash.value = reward.cash
            rewardCoin.value = reward.coin
            val total = if (reward.totalNum == null) 0 else reward.totalNum!!
            val right = if (reward.correctNum == null) 0 else reward.correctNum!!
            // Missing counts become 0, so a total of 10 with 7 right gives 3 wrong.
            val wrong = total - right
            resultTopicRight.value = "" + right
            resultTopicWrong.value = "" + wrong
            report(right, wrong)
        }
    }

    private fun report(right: Int?, wrong: Int?) {
        QuizReport.quizltTestRes(right,wrong)
    }

}
