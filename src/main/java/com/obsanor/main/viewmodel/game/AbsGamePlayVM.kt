/*
 * Base view model for one question round in a game. It publishes the current topic, answer state,
 * elapsed time and play status as LiveData, and leaves loading, advancing, selection, timer
 * building and retry to subclasses. startTimer launches a main-thread coroutine that adds 1000 to
 * gameTimer once a second, for as many seconds as fit in the mode's maxAnswerTime or
 * GameConstant.MAX_ANSWER_TIME. timeout sets isTimeOut and stops that job. breakAndNext waits,
 * then calls nextTopic; both jobs run in GlobalScope, so onCleared cancels them.
 */
package com.obsanor.main.viewmodel.game

import androidx.lifecycle.MutableLiveData

import com.obsanor.base.util.LogUtil
import com.obsanor.main.GameConstant
import com.obsanor.main.mode.GameMode
import com.obsanor.main.model.AnswerObject
import com.obsanor.main.model.GameTimerInfo
import com.obsanor.main.model.Topic
import com.obsanor.main.viewmodel.GameBaseViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AbsGamePlayVM : GameBaseViewModel() {

    val topicInfo: MutableLiveData<Topic> = MutableLiveData()
    val playResult: MutableLiveData<String> = MutableLiveData()
    val answerStatus: MutableLiveData<AnswerObject> = MutableLiveData()

    /**
     * Elapsed answer time, starting at 0 and raised by 1000 on each one-second tick.
     */
    val gameTimer: MutableLiveData<Long> = MutableLiveData(0)

    val playStatus: MutableLiveData<PlayStatus> =
        MutableLiveData(PlayStatus.LoadingTopic)
    val resultRightNum: MutableLiveData<Int> = MutableLiveData()
    val resultWrongNum: MutableLiveData<Int> = MutableLiveData()

    private var mCountDownJob: Job? = null
    private var mWaitDownJob: Job? = null
    var mGameMode: GameMode? = null
    var isTimeOut: Boolean = false
        private set

    fun setGameMode(gameMode: GameMode) {
        mGameMode = gameMode
    }

    abstract val curTopic: Topic?

    abstract fun loadTopic()

    abstract fun nextTopic()

    open fun timeout() {
        LogUtil.Print.i(TAG, "timeOut")
        isTimeOut = true
        cancelCountDownTimer()
    }

    abstract fun setSelected(position: Int)

    /**
     * Cancels any pending wait first, so after repeated calls nextTopic runs only once, after the
     * last call's delay.
     */
    fun breakAndNext(time: Long = 1000) {
        mWaitDownJob?.cancel()
        mWaitDownJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                delay(time)
                nextTopic()
            } catch (e: CancellationException) {
            }
        }
    }

    fun cancelWaitTimer() {
        LogUtil.Print.i(TAG, "cancelWaitTimer")
        mWaitDownJob?.cancel()
        mWaitDownJob = null
    }

    fun startTimer() {
        LogUtil.Print.i(TAG, "startTimer")
        // Cancelling first keeps a single counting job alive; isTimeOut is cleared so addTime
        // accepts ticks again.
        cancelCountDownTimer()
        isTimeOut = false
        setTimer(0)
        val maxTimer = mGameMode?.maxAnswerTime ?: GameConstant.MAX_ANSWER_TIME
        mCountDownJob = GlobalScope.launch(Dispatchers.Main) {
            try {
                // Counts whole seconds only: a maxTimer of 2500 gives 2 ticks, ending at 2000, and
                // anything under 1000 gives none.
                val time = (maxTimer / 1000).toInt()
                var n = 0
                while (n < time) {
                    delay(1000)
                    addTime()
                    n++
                }
            } catch (e: CancellationException) {
            }
        }
    }

    fun cancelCountDownTimer() {
        LogUtil.Print.i(TAG, "cancelCountDownTimer")
        mCountDownJob?.cancel()
        mCountDownJob = null
    }

    /**
     * Once timeout has run, later ticks leave gameTimer unchanged until the next startTimer. A
     * null value restarts it at 0.
     */
    private fun addTime() {
        if (isTimeOut)
            return
        if (gameTimer.value != null) {
            setTimer(gameTimer.value!!.plus(1000))
            LogUtil.Print.i(TAG, "addTime : ${gameTimer.value}")
        } else
            setTimer(0)
    }

    /**
     * Open so subclasses can see every timer write, including the reset to 0.
     */
    open fun setTimer(time: Long?) {
        this.gameTimer.value = time
    }

    abstract fun buildTimer(): List<GameTimerInfo>?

    fun onError(status: Int?, msg: String?) {
        // status is ignored; only msg is published to failResult.
        this.failResult?.value = msg
    }

    open fun resetError() {
        this.failResult?.value = null
    }

    abstract fun retry()

    /**
     * GlobalScope jobs outlive the view model, so both must be cancelled to stop late nextTopic or
     * addTime calls.
     */
    override fun onCleared() {
        super.onCleared()
        cancelCountDownTimer()
        cancelWaitTimer()
    }

    companion object {
        private val TAG = LogUtil.Tag("AbsGamePlay")
        const val SPLIT = ","

        const val PLAY_RESULT_FINISH = "finish"
    }

    enum class PlayStatus {
        LoadingTopic, Answering, AnswerChecking, ShowResult
    }

    enum class AnswerStatus {
        Unknown, Right, Wrong, Timeout
    }

}
