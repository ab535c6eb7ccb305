/*
 * Settles a limited-mode quiz round for the current user and publishes the outcome to the loading
 * screen. On success it sets answerReward from the base view model; on failure it sets failResult
 * to a reason string. loadAnswer starts the request in viewModelScope, and a flag lets only one
 * settle request run at a time. Each outcome and ad result goes to QuizReport with code 1 for
 * success and 2 for failure.
 */
package com.obsanor.main.viewmodel.game.limited

import androidx.lifecycle.viewModelScope
import com.obsanor.base.util.LogUtil
import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.main.viewmodel.game.AbsGameLoadingVM
import com.obsanor.network.net.NetConstant
import com.obsanor.report.quiz.QuizReport
import kotlinx.coroutines.launch

class LimitedLoadingVM : AbsGameLoadingVM() {

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("LimitedLoading")
    }

    /**
     * Set just before launching the request and cleared when the coroutine ends, so repeated
     * loadAnswer calls are ignored while a settle is running.
     */
    @Volatile
    private var isSubmitRequesting = false

    init {
        QuizReport.setLimitedModeTime(60L)
    }

    override fun loadAnswer() {
        val loading = isSubmitRequesting
        if (loading) {
            return
        }
        val uid = NetConstant.getInstance().uid
        // A null or empty uid fails at once, without a network call or touching the flag.
        if (uid.isNullOrEmpty()) {
            failResult.value = "param_error"
            QuizReport.quizltFinishRes(2, "param_error")
            return
        }
        isSubmitRequesting = true
        viewModelScope.launch {
            try {
                val response = LimitedModeRepository.singleSettle(uid)
                if (response != null) {
                    if (response.isSuccess && response.data != null) {
                        answerReward.value = response.data
                        // The reward is published first, then stored in the repository, before
                        // checkStatus(false) runs.
                        LimitedModeRepository.setReward(response.data)
                        checkStatus(false)
                        QuizReport.quizltFinishRes(1)
                    } else {
                        LogUtil.Print.e(TAG, "loadAnswer fail: ${response.status}, ${response.msg}")
                        failResult.value = response.msg
                        QuizReport.quizltFinishRes(2, response.msg)
                    }
                } else {
                    LogUtil.Print.e(TAG, "loadAnswer fail null")
                    failResult.value = "result_null"
                    QuizReport.quizltFinishRes(2, "result_null")
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "loadAnswer error: ${e.message}")
                failResult.value = "network_error"
                QuizReport.quizltFinishRes(2, "network_error")
            }
            // Reached after success, failure or any caught Exception, so a later call can retry.
            isSubmitRequesting = false
        }
    }

    /**
     * Keeps the base handling, then adds the limited-mode ad report.
     */
    override fun reportAdLoadFail(msg: String?) {
        super.reportAdLoadFail(msg)
        QuizReport.quizltFinishAdRes(2, msg)
    }

    override fun reportAdLoadSuc() {
        super.reportAdLoadSuc()
        QuizReport.quizltFinishAdRes(1)
    }

}
