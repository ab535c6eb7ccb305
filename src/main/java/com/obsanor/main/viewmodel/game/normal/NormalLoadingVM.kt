/*
 * Gets the answer reward for a normal game on the loading screen, using the reward GameRepository
 * already holds or else submitting the answers and waiting for the submit observer. The observer
 * is registered in init and unregistered in onCleared, so it only receives results while this view
 * model lives. A success that carries a reward sets answerReward and calls checkStatus(false); a
 * failure or a null reward sets failResult instead. Each outcome, and the ad load result, is
 * reported to QuizReport with 1 for success and 2 for failure.
 */
package com.obsanor.main.viewmodel.game.normal

import com.obsanor.base.util.LogUtil
import com.obsanor.main.model.AnswerReward
import com.obsanor.main.repository.GameRepository
import com.obsanor.main.viewmodel.game.AbsGameLoadingVM
import com.obsanor.report.quiz.QuizReport

class NormalLoadingVM : AbsGameLoadingVM() {

    private val mAnswerRewardObserver: GameRepository.SubmitAnswerObserver =
            object : GameRepository.SubmitAnswerObserver {
                override fun onFail(msg: String?) {
                    LogUtil.Print.i(TAG, "AnswerReward onFail:$msg")
                    failResult.value = msg
                    QuizReport.quizFinishRes(2, msg)
                }

                override fun onSuccess(reward: AnswerReward?) {
                    LogUtil.Print.i(TAG, "AnswerReward success")
                    if (reward != null) {
                        answerReward.value = reward
                        checkStatus(false)
                        QuizReport.quizFinishRes(1)
                    } else {
                        // A null reward counts as a failure, with the same fixed message used for
                        // both failResult and the report.
                        failResult.value = "result_null"
                        QuizReport.quizFinishRes(2, "result_null")
                    }
                }
            }

    init {
        GameRepository.registerSubmitAnswerObserver(mAnswerRewardObserver)
    }

    override fun loadAnswer() {
        if (GameRepository.answerReward != null) {
            answerReward.value = GameRepository.answerReward
            checkStatus(false)
        } else {
            // answerReward is cleared before submitting, so it holds a value again only once
            // onSuccess delivers one.
            answerReward.value = null
            GameRepository.submitAnswer()
        }
    }

    override fun onCleared() {
        super.onCleared()
        GameRepository.unregisterSubmitAnswerObserver(mAnswerRewardObserver)
    }

    override fun reportAdLoadFail(msg: String?) {
        super.reportAdLoadFail(msg)
        QuizReport.quizFinishAdRes(2,msg)
    }

    override fun reportAdLoadSuc() {
        super.reportAdLoadSuc()
        QuizReport.quizFinishAdRes(1)
    }

    companion object {
        private val TAG = LogUtil.Tag("NormalLoading")
    }
}
