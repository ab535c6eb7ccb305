/*
 * Sends a game activity report to the server and turns the reply into reward handling and
 * follow-up actions. Both reportTaskAct overloads lead to one request, and a per-instance flag
 * drops further calls until that request answers. On a successful status, handleUserActResponse
 * decides from reward_type and quota whether a reward was granted and informs the task manager
 * through onActFinish. It runs the caller's callback only for a reward and refreshes the tab game
 * list for main-tab reports. A network failure, a null response or any error status other than the
 * act-count limit shows a network error toast.
 */
package com.obsanor.game.logic

import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.base.util.ToastUtil
import com.obsanor.game.R
import com.obsanor.game.network.UserActForGameTaskRequest
import com.obsanor.game.network.UserActForGameTaskResponse
import com.obsanor.task.common.TaskConstant
import com.obsanor.task.common.appjoint.ISPMainGameMgr
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskItem

class ReportActLogic {

    companion object {
        /**
         * Passed as gameType: GameTaskLogic uses TASK and GameTabLogic uses MAIN_TAB.
         */
        const val GAME_TYPE_TASK = 1
        const val GAME_TYPE_MAIN_TAB = 2
    }

    /**
     * Reset in both listener methods, so a failed request does not block later reports.
     */
    private var isReportRequesting = false

    private fun handleUserActResponse(
        response: UserActForGameTaskResponse?,
        act: String?,
        taskName: String?,
        gameType: Int?,
        callBk: (() -> Unit)?
    ) {

        if (response == null) {
            showErrorTip()
        } else {
            if (response.isSuc()) {

                val data = response.data

                var rewardAvailable = false

                // Type "2" quotas are decimals compared against a small epsilon. "0.5" gives
                // 0.49999 > 0, which is a reward, while "0" or "0.000001" gives none.
                if (data.reward_type == "2") {
                    val quotaDButton = data.quota.toFloatOrNull()
                    if (quotaDButton != null && quotaDButton - 0.00001f > 0) {
                        rewardAvailable = true
                    }
                } else if (data.reward_type == "1") {
                    // Type "1" quotas must parse as integers, so "3" is a reward while "1.5" fails
                    // toIntOrNull and is not. Any other reward_type leaves rewardAvailable false.
                    val quotaInt = data.quota.toIntOrNull()
                    if (quotaInt != null && quotaInt > 0) {
                        rewardAvailable = true
                    }
                }

                val isGameTask = gameType == GAME_TYPE_TASK

                if (rewardAvailable) {
                    ISPService.getService(ISPTaskMgr::class.java).onActFinish(
                        ISPService.getService(ISPMainMgr::class.java).getTopActiveActivity(), true, act, data.quota, data.reward_type, taskName, true
                    )
                    callBk?.invoke()
                } else {
                    // The reward path always passes true as the last argument. Here it is true
                    // only for task-type games.
                    ISPService.getService(ISPTaskMgr::class.java).onActFinish(
                        ISPService.getService(ISPMainMgr::class.java).getTopActiveActivity(), false, act, data.quota, data.reward_type, taskName, isGameTask
                    )
                }

                if (gameType == GAME_TYPE_MAIN_TAB) {
                    // The safe call skips the refresh when no ISPMainGameMgr service is returned.
                    ISPService.getService(ISPMainGameMgr::class.java)?.refreshTabGameList()
                }

            } else {
                // Reaching the act-count limit is silent, and every other failure status shows the
                // toast.
                if (response.status != TaskConstant.STATUS_ACT_COUNT_MAX) {
                    showErrorTip()
                }
            }
        }
    }

    private fun showErrorTip() {
        ToastUtil.showToastLong(CommonEnv.getContext(), R.string.network_err)
    }

    fun reportTaskAct(info: TaskItem, param: String, gameType: Int?, callBk: (() -> Unit)? = null) {
        reportTaskAct(info.act, info.task_id, info.name, param, gameType, callBk)
    }

    fun reportTaskAct(act: String?, taskId: String?, name: String?, param: String, gameType: Int?, callBk: (() -> Unit)? = null) {

        if (isReportRequesting) {
            return
        }
        isReportRequesting = true

        UserActForGameTaskRequest.newRequest(act, param, taskId, object : BaseRequestWrapper.ResponseListener<UserActForGameTaskResponse> {
            override fun onResponseSuccess(response: UserActForGameTaskResponse?, tag: Any?, cache: Boolean) {
                isReportRequesting = false
                handleUserActResponse(response, act, name, gameType, callBk)
            }

            override fun onResponseFailure(error: Exception?, tag: Any?) {
                isReportRequesting = false
                showErrorTip()
            }
        }).sendRequest()

    }

}
