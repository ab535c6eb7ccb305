/*
 * Holds back the answer reveal so a reward ad for the "game_page_submit_answer" placement can load
 * first. submitAnswer clears readiness, stamps the start time and calls the subclass's loadAnswer.
 * Ad-load callbacks and checkStatus then decide when isReady turns true. That happens once an
 * answer reward is present and the ad is ready, its load failed, or LOADING_TIME since submission
 * has passed.
 */
package com.obsanor.main.viewmodel.game

import androidx.lifecycle.MutableLiveData
import com.obsanor.adlogic.AdLogic
import com.obsanor.adlogic.ad.AdLoadListener
import com.obsanor.base.RunTime
import com.obsanor.base.util.LogUtil
import com.obsanor.main.GameConstant
import com.obsanor.main.viewmodel.GameBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class AbsGameLoadingVM : GameBaseViewModel() {
    companion object {
        protected val TAG = LogUtil.Tag("LoadingVM")
    }

    private var isAdLoadFail = false
    val answerReward = MutableLiveData<Any?>()
    val isReady = MutableLiveData<Boolean>()
    val isAdReady = MutableLiveData<Boolean>(false)

    open fun reportAdLoadFail(msg: String?) {

    }

    open fun reportAdLoadSuc() {

    }

    private val mAdLoadListener = object : AdLoadListener() {
        override fun onLoadSuccess(id: String) {
            super.onLoadSuccess(id)
            LogUtil.Print.i(TAG, "ad load onLoadSuccess")
            // The listener removes itself on the first success, so later loads are not heard here.
            AdLogic.getInstance().removeAdLoadListener(this)
            isAdLoadFail = false
            if (isAdReady.value == true) {
                //already has load ad
                return
            }
            isAdReady.value = true
            checkStatus(false)
        }

        override fun onLoadError(id: String, errorCode: Int, errorMsg: String) {
            super.onLoadError(id, errorCode, errorMsg)
            LogUtil.Print.i(TAG, "ad load onFail:$errorMsg")
            // A late error after a successful load is ignored so it cannot mark the ad as failed.
            if (isAdReady.value == true) {
                return
            }
            isAdLoadFail = true
            reportAdLoadFail(errorMsg)
            checkStatus(false)
        }
    }

    init {
        AdLogic.getInstance().addAdLoadListener(mAdLoadListener)
    }

    //--------为加载等待5s倒计时逻辑-------start
    private var mLoadingAdTime = 0L

    //wait ad load to show 5s, close wait and do default style
    private var mTimerJob: Job? = null

    private fun cancelTimer() {
        mTimerJob?.cancel()
        mTimerJob = null
    }

    private fun onFinish() {
        cancelTimer()
        isReady.value = true
    }

    /**
     * Checks run in order: already ready, then answer plus ready ad, then no answer yet (keep
     * waiting, no timer). Only an answer without an ad reaches the timeout path.
     */
    fun checkStatus(isTimeOut: Boolean) {
        LogUtil.Print.i(TAG, "checkStatus isTimeOut:$isTimeOut, isReady:${isReady.value}, answerReward:${answerReward.value} , isAdLoadFail:$isAdLoadFail")
        if (isReady.value == true) {
            return
        }
        if (answerReward.value != null && isAdReady.value == true) {
            onFinish()
            return
        }
        if (answerReward.value == null) {
            return
        } else {
            if (isTimeOut || isAdLoadFail) {
                onFinish()
                return
            }
            // An active timer is left running, so repeated checks never stack delays.
            mTimerJob?.run {
                if (isActive) {
                    LogUtil.Print.i(TAG, "checkStatus ob.isActive, return")
                    return
                }
            }
            mTimerJob = GlobalScope.launch {
                // Waits only the rest of LOADING_TIME since submitAnswer. For example, with
                // LOADING_TIME 5000 and 1200 ms elapsed it delays 3800 ms, and not at all if
                // already past.
                val time = System.currentTimeMillis() - mLoadingAdTime
                if (time < GameConstant.LOADING_TIME) {
                    delay(GameConstant.LOADING_TIME - time)
                }
                // Posted to the main thread because checkStatus sets LiveData values.
                GlobalScope.launch(Dispatchers.Main) {
                    checkStatus(true)
                }
            }
        }
    }

    //--------为加载等待5s倒计时逻辑-------end

    override fun onCleared() {
        super.onCleared()

        AdLogic.getInstance().removeAdLoadListener(mAdLoadListener)

        cancelTimer()
    }

    fun showAd() {
        isAdLoadFail = false
        val isReady = AdLogic.getInstance().isAdReady("game_page_submit_answer")
        LogUtil.Print.i(TAG, "showAd is ready: $isReady")
        if (isReady) {
            isAdReady.value = true
        } else {
            AdLogic.getInstance().prepare(RunTime.getInstance().appContext, "game_page_submit_answer")
        }
    }

    fun submitAnswer() {
        failResult.value = null
        isReady.value = false
        cancelTimer()
        // This timestamp anchors the countdown in checkStatus, so it is set before loadAnswer can
        // lead to a check.
        mLoadingAdTime = System.currentTimeMillis()
        loadAnswer()
    }

    abstract fun loadAnswer()
}
