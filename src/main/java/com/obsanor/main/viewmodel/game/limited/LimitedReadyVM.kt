/*
 * Starts a limited-mode game after the base ready step. start runs the base start, then asks
 * LimitedModeRepository to start a game for the current uid. On success it calls onReadyFinish. A
 * failed or null result, or an exception, is published as an ErrorInfo, while a missing uid sets
 * failResult instead. A volatile flag drops further start requests while one is running.
 */
package com.obsanor.main.viewmodel.game.limited

import androidx.lifecycle.viewModelScope
import com.obsanor.base.util.LogUtil
import com.obsanor.main.model.ErrorInfo
import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.main.viewmodel.game.AbsGameReadyVM
import com.obsanor.network.net.NetConstant
import com.obsanor.report.quiz.QuizReport
import kotlinx.coroutines.launch

class LimitedReadyVM : AbsGameReadyVM() {

    companion object {
        private val TAG = LogUtil.Tag("LimitedReady")
    }

    @Volatile
    private var isStartRequesting = false

    /**
     * Reports -1 as the limited-mode time when the view model is created; LimitedPlayVM later
     * reports seconds, or 0 for a null timer.
     */
    init {
        QuizReport.setLimitedModeTime(-1)
    }

    override fun start(times: Int) {
        super.start(times)
        requestStart()
    }

    private fun requestStart() {
        // A repeated start while a request is running still runs the base start, but sends no
        // second request.
        if (isStartRequesting) {
            return
        }
        val uid = NetConstant.getInstance().uid
        if (uid.isNullOrEmpty()) {
            failResult.value = "param_error"
            return
        }

        isStartRequesting = true
        viewModelScope.launch {
            try {
                val result = LimitedModeRepository.requestStart(uid)
                if (result != null) {
                    if (result.isSuccess) {
                        onReadyFinish()
                    } else {
                        LogUtil.Print.e(TAG, "requestStart fail: ${result.status}, ${result.msg}")
                        setError(result.status, result.msg)
                    }
                } else {
                    LogUtil.Print.e(TAG, "requestStart fail null")
                    setError(-1, "result_null")
                }
            } catch (e: Exception) {
                LogUtil.Print.e(TAG, "requestStart error: ${e.message}")
                setError(-1, e.message ?: "network_error")
            }
            // Runs after the try/catch, so an exception also releases the guard.
            isStartRequesting = false
        }
    }

    /**
     * Wraps the status and message in an ErrorInfo, passing false as its third argument.
     */
    private fun setError(status: Int?, msg: String?) {
        error.value = ErrorInfo(status, msg, false)
    }
}
