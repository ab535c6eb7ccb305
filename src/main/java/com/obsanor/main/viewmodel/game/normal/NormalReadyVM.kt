/*
 * Prepares a normal game: start asks GameRepository for topics, and the topic observer registered
 * in init and removed in onCleared handles the reply. A non-empty topic list finishes the ready
 * step and refreshes the user's topic info. An empty list or a failure becomes an ErrorInfo
 * instead. Every outcome is reported to QuizReport as 1 for success or 2 for failure.
 */
package com.obsanor.main.viewmodel.game.normal

import com.obsanor.main.event.EmptyHeartEvent
import com.obsanor.main.model.ErrorInfo
import com.obsanor.main.model.Topic
import com.obsanor.main.repository.GameRepository
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.main.viewmodel.game.AbsGameReadyVM
import com.obsanor.report.quiz.QuizReport
import org.greenrobot.eventbus.EventBus

class NormalReadyVM : AbsGameReadyVM() {
    private val mTopicInfoObserver: GameRepository.TopicInfoObserver =
            object : GameRepository.TopicInfoObserver {
                override fun onChange(cate: String?, data: List<Topic>?) {
                    if (data != null && data.isNotEmpty()) {
                        onReadyFinish()
                        UserInfoRepository.updateTopicUserInfo()
                        QuizReport.quizStartRes(1, "")
                    } else {
                        // A null or empty list is treated as a failure with status -1, which
                        // setError handles as a plain error.
                        setError(-1, "result_null")
                        QuizReport.quizStartRes(2, "result_null")
                    }
                }

                override fun onFail(status: Int?, msg: String?) {
                    setError(status, msg)
                    QuizReport.quizStartRes(2, msg)
                }
            }

    init {
        GameRepository.registerTopicInfoObserver(mTopicInfoObserver)
    }

    override fun start(times: Int) {
        super.start(times)
        GameRepository.requestTopicInfo()
    }

    override fun onCleared() {
        super.onCleared()
        GameRepository.unregisterTopicInfoObserver(mTopicInfoObserver)
    }

    /**
     * Posts EmptyHeartEvent and refreshes the user's topic info.
     */
    private fun emptyHeart() {
        EventBus.getDefault().post(EmptyHeartEvent())
        UserInfoRepository.updateTopicUserInfo()
    }

    private fun setError(status: Int?, msg: String?) {
        // Only STATUS_NOT_ENOUGH sets the ErrorInfo flag to true and triggers emptyHeart; a null
        // or any other status is a plain error.
        if (status == null || status != GameRepository.TopicInfoObserver.STATUS_NOT_ENOUGH) {
            error.value = ErrorInfo(status, msg, false)
        } else {
            error.value = ErrorInfo(status, msg, true)
            emptyHeart()
        }
    }
}
