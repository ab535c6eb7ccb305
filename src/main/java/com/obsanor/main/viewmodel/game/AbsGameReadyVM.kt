/*
 * Base view model for a pre-game countdown. start resets step to 0, stores the tick count and
 * records the start time; onReadyFinish then schedules that many ticks. Each tick increments step
 * on the main thread. The first tick is delayed so that at least one second has passed since
 * start.
 */
package com.obsanor.main.viewmodel.game

import androidx.lifecycle.MutableLiveData

import com.obsanor.main.mode.GameMode
import com.obsanor.main.model.ErrorInfo
import com.obsanor.main.viewmodel.GameBaseViewModel

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AbsGameReadyVM : GameBaseViewModel() {
    val step: MutableLiveData<Int> = MutableLiveData(0)
    val error: MutableLiveData<ErrorInfo> = MutableLiveData()
    private var mGameMode: GameMode? = null
    private var mCountDownJob: Job? = null
    private var mCountdownTimes = 3
    var mLoadingTime = 0L

    fun setGameMode(gameMode: GameMode) {
        mGameMode = gameMode
    }

    /**
     * Runs on the default dispatcher; each tick posts addStep to Main as a separate GlobalScope
     * job, so cancelling stops later ticks but not one already posted.
     */
    private fun startCountDown(firstDelay: Long) {
        var firstDelay1 = firstDelay
        mCountDownJob = GlobalScope.launch {
            try {
                for (i in 0 until mCountdownTimes) {
                    delay(firstDelay1)
                    firstDelay1 = 1000
                    GlobalScope.launch (Dispatchers.Main) {
                        addStep()
                    }
                }
            } catch (e: CancellationException) {
            }
        }
    }

    /**
     * Must run before onReadyFinish, which measures elapsed time from mLoadingTime.
     */
    open fun start(times: Int) {
        cancelCountDown()
        step.value = 0
        mCountdownTimes = times
        mLoadingTime = System.currentTimeMillis()
    }

    override fun onCleared() {
        super.onCleared()
        cancelCountDown()
    }

    /**
     * Example: finishing 300 ms after start delays the first tick 700 ms; after more than 1000 ms
     * it fires at once.
     */
    fun onReadyFinish() {
        val cUseTime = System.currentTimeMillis() - mLoadingTime
        if (cUseTime > 1000) {
            startCountDown(0)
        } else {
            startCountDown(1000 - cUseTime)
        }
    }

    private fun addStep() {
        if (step.value == null) {
            step.value = 0
        } else {
            step.value = step.value!! + 1
        }
    }

    private fun cancelCountDown() {
        mCountDownJob?.cancel()
        mCountDownJob = null
    }
}
