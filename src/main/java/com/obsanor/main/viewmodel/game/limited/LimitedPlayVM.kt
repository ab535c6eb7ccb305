/*
 * Runs one limited-mode quiz round. It fetches a topic from LimitedModeRepository, submits the
 * chosen option, and moves playStatus through LoadingTopic, Answering, AnswerChecking and
 * ShowResult. Two volatile flags drop topic or submit calls made while a request of that kind is
 * still running. Each failure goes through handleFail, which stores the play status and the
 * pending answer in an ExceptionRecord, so retry can either resend that answer or reload the
 * topic. A wrong answer adds the penalty time to the game timer, and once the timer has timed out,
 * nextTopic and retry stop loading topics.
 */
package com.obsanor.main.viewmodel.game.limited

import androidx.lifecycle.viewModelScope
import com.obsanor.base.util.LogUtil
import com.obsanor.main.GameConstant
import com.obsanor.main.model.AnswerObject
import com.obsanor.main.model.GameTimerInfo
import com.obsanor.main.model.QuestionResponse
import com.obsanor.main.model.Topic
import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.main.viewmodel.game.AbsGamePlayVM
import com.obsanor.network.net.NetConstant
import com.obsanor.report.quiz.QuizReport
import kotlinx.coroutines.launch

open class LimitedPlayVM : AbsGamePlayVM() {

    companion object {
        private val TAG = LogUtil.Tag("LimitedPlay")

        /**
         * These are server status codes that handleFail treats specially; every other status,
         * including the local -1, goes straight to onError.
         */
        const val ERROR_TIME_OUT = 600
        const val ERROR_ANSWER_FAIL = 700
    }

    /**
     * Set before a topic request is launched and cleared when it ends, whether it succeeded or
     * failed; any loadTopic call made in between returns at once.
     */
    @Volatile
    private var isTopicRequesting = false

    @Volatile
    private var isSubmitRequesting = false

    /**
     * Holds the failure that retry acts on; resetError clears it before each new request.
     */
    private var mExceptionRecord: ExceptionRecord? = null

    override val curTopic: Topic? get() {
        return topicInfo.value
    }

    override fun loadTopic() {
        if (isTopicRequesting) {
            return
        }
        // The uid is checked before playStatus changes, so a param_error record keeps the status
        // that was current before this call.
        val uid = NetConstant.getInstance().uid
        if (uid.isNullOrEmpty()) {
            handleFail(-1, "param_error")
            return
        }
        playStatus.value = PlayStatus.LoadingTopic
        // Clears the old record before the request, so a stale failure cannot steer a later retry.
        resetError()
        isTopicRequesting = true

        viewModelScope.launch {
            try {
                val result = LimitedModeRepository.getTopic(uid)
                if (result != null) {
                    val topic = result.data?.topic
                    if (result.isSuccess && topic != null) {
                        loadTopicSuccess(topic)
                    } else {
                        LogUtil.Print.e(TAG, "loadTopic fail: ${result.status}, ${result.msg}")
                        handleFail(result.status, result.msg)
                    }
                } else {
                    LogUtil.Print.e(TAG, "loadTopic fail null")
                    handleFail(-1, "result_null")
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "loadTopic error: ${e.message}")
                handleFail(-1, e.message ?: "network_error")
            }
            // Runs after the try/catch, so a thrown exception also releases the guard.
            isTopicRequesting = false
        }
    }

    override fun nextTopic() {
        // After a timeout this publishes "finish" instead of requesting another topic.
        if (isTimeOut) {
            playResult.value = "finish"
            return
        }
        loadTopic()
    }

    override fun resetError() {
        super.resetError()
        mExceptionRecord = null
    }

    override fun retry() {
        LogUtil.Print.i(TAG, "retry : ${isTimeOut}, ${mExceptionRecord?.payStatus}")
        if (isTimeOut) {
            return
        }
        // Example: if submitting option 2 failed while checking, the record holds AnswerChecking
        // and "2", so retry resubmits 2. Any other record reloads the topic, and with no record
        // retry does nothing.
        mExceptionRecord?.let {
            if (it.payStatus == PlayStatus.AnswerChecking && !it.value.isNullOrEmpty()) {
                val selected = it.value?.toIntOrNull()
                if (selected != null) {
                    submitAnswer(selected)
                    return
                }
            }
            loadTopic()
        }
    }

    override fun setSelected(position: Int) {
        submitAnswer(position)
    }

    /**
     * Reports the time in whole seconds, so 90000 becomes 90; a null timer reports 0.
     */
    override fun setTimer(time: Long?) {
        super.setTimer(time)
        if (time != null) {
            QuizReport.setLimitedModeTime(time / 1000)
        } else {
            QuizReport.setLimitedModeTime(0)
        }
    }

    override fun timeout() {
        super.timeout()
        breakAndNext( 2000)
    }

    private fun loadTopicSuccess(topic: Topic) {
        topicInfo.value = topic
        playStatus.value = PlayStatus.Answering
    }

    /**
     * The record captures playStatus before the status code is inspected, and it is built before
     * any branch runs.
     */
    private fun handleFail(status: Int?, msg: String?, uploadValue: String? = null) {
        mExceptionRecord = ExceptionRecord(playStatus.value, uploadValue)
        when (status) {
            ERROR_TIME_OUT -> {
                // Status 600 restarts the countdown from the mode's maximum answer time, or from
                // the constant default when no mode is set, and raises no error.
                cancelCountDownTimer()
                setTimer(mGameMode?.maxAnswerTime ?: GameConstant.LIMITED_MODE_MAX_ANSWER_TIME)
            }
            ERROR_ANSWER_FAIL -> {
                // A 700 while checking an answer rewrites the record to LoadingTopic with no
                // value, so retry loads a new topic instead of resending the rejected answer.
                if (playStatus.value == PlayStatus.AnswerChecking) {
                    mExceptionRecord = ExceptionRecord(PlayStatus.LoadingTopic, null)
                    onError(status, msg)
                } else {
                    onError(status, msg)
                }
            }
            else -> {
                onError(status, msg)
            }
        }
    }

    private fun handleAnswerWrong() {
        val errorPenaltyTime = mGameMode?.errorPenaltyTime ?: GameConstant.ERROR_PENALTY_TIME
        // Example: a timer of 30000 with a penalty of 5000 becomes 35000. A null timer stays null,
        // and setTimer then reports 0.
        val newTimer = gameTimer.value?.let {
            it + errorPenaltyTime
        }
        setTimer(newTimer)
    }

    private fun submitAnswer(position: Int) {
        if (isSubmitRequesting) {
            return
        }
        // The status is set before validation, so a param_error record keeps AnswerChecking and
        // the answer, which lets retry resubmit it.
        playStatus.value = PlayStatus.AnswerChecking
        val uid = NetConstant.getInstance().uid
        val questionId = topicInfo.value?.id
        val uploadValue = position.toString()
        if (uid.isNullOrEmpty() || position < 0 || questionId.isNullOrEmpty()) {
            handleFail(-1, "param_error", uploadValue)
            return
        }

        resetError()
        isSubmitRequesting = true
        viewModelScope.launch {
            try {
                val result = LimitedModeRepository.singleSubmit(uid, questionId, uploadValue)
                if (result != null) {
                    if (result.isSuccess && result.data != null) {
                        submitAnswerFinish(position, result.data!!)
                    } else {
                        LogUtil.Print.e(TAG, "submitAnswer fail: ${result.status}, ${result.msg}")
                        handleFail(result.status, result.msg, uploadValue)
                    }
                } else {
                    LogUtil.Print.e(TAG, "submitAnswer fail null")
                    handleFail(-1, "result_null", uploadValue)
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "submitAnswer error: ${e.message}")
                handleFail(-1, e.message ?: "network_error", uploadValue)
            }
            isSubmitRequesting = false
        }
    }

    private fun submitAnswerFinish(selectPos: Int, response: QuestionResponse) {
        curTopic?.let { topic ->
            if (selectPos.toString() == response.answerId) {
                answerStatus.value = AnswerObject(topic.id, response.answerId, AnswerStatus.Right)
            } else {
                answerStatus.value = AnswerObject(topic.id, response.answerId, AnswerStatus.Wrong)
                handleAnswerWrong()
            }
        }
        playStatus.value = PlayStatus.ShowResult

        // calculate result
        val totalNum = response.totalNum ?: 0
        val correctNum = response.correctNum ?: 0
        // Null counts are read as 0. For example, total 10 and correct 7 give 3 wrong, and a
        // correct count above the total gives 0 wrong instead of a negative number.
        var totalWrongNum = totalNum - correctNum
        if (totalWrongNum < 0) {
            totalWrongNum = 0
        }
        resultRightNum.value = correctNum
        resultWrongNum.value = totalWrongNum

        // Once the timer has run out, the round does not advance on its own.
        if (!isTimeOut) {
            breakAndNext()
        }
    }

    /**
     * Builds a single timer entry from the mode's maximum answer time and error penalty; returns
     * null when no mode is set.
     */
    override fun buildTimer(): List<GameTimerInfo>? {
        val gameMode = mGameMode ?: return null
        val result: MutableList<GameTimerInfo> = ArrayList<GameTimerInfo>()
        val timerInfo = GameTimerInfo(null, gameMode.maxAnswerTime, gameMode.errorPenaltyTime)
        result.add(timerInfo)
        return result
    }

    /**
     * A mutable holder for the play status at the time of failure and the answer string that was
     * being sent, if any.
     */
    class ExceptionRecord(payStatus: PlayStatus?, value: String?) {
        var payStatus: PlayStatus? = null
        var value: String? = null

        init {
            this.payStatus = payStatus
            this.value = value
        }
    }
}
