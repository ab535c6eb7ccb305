/*
 * Reports play time for a game opened from the main game tab. The caller stores the elapsed
 * milliseconds with setGameForTime, and reportGameForTime then sends the time in whole seconds
 * through ReportActLogic and logs analytics events.
 */
package com.obsanor.game.logic

import com.obsanor.base.util.LogUtil
import com.obsanor.report.quiz.QuizReport
import com.obsanor.report.task.TaskGatherReport

class GameTabLogic constructor(val mAct: String?, val mTaskId: String?, val mName: String?, val mUrl: String?, val mFrom: String?) {

    companion object {

        val TAG = LogUtil.Tag("GameTabLogic")
    }

    /**
     * The ReportActLogic in-flight flag belongs to this instance, so a second report from the same
     * object is dropped while the first is outstanding.
     */
    private val mReportActLogic: ReportActLogic by lazy {
        ReportActLogic()
    }

    var mTime: Long? = null

    //游戏时长上报
    fun reportGameForTime() {

        LogUtil.Print.i(TAG, "reportGameForTime: $mTime")

        // Each nested also with return@also stops the chain silently when act, task id or name is
        // null or empty, or when no time has been set.
        mAct?.also { actNotNull ->

            if (actNotNull.isEmpty()) {
                return@also
            }

            mTaskId?.also { taskNotNull ->

                if (taskNotNull.isEmpty()) {
                    return@also
                }

                mName?.also { nameNotNull ->

                    if (nameNotNull.isEmpty()) {
                        return@also
                    }

                    // Integer division truncates, so 65999 ms is sent as 65 seconds.
                    mTime?.div(1000)?.also {

                        // The callback runs only when the server grants a reward. The finish event
                        // below is logged whenever a time is set, even if reportTaskAct skipped
                        // the request.
                        mReportActLogic.reportTaskAct(actNotNull, taskNotNull, nameNotNull, it.toString(), ReportActLogic.GAME_TYPE_MAIN_TAB) {

                            //埋点打点
                            QuizReport.gameTabReward(mName, mUrl)

                            //上报task gc 埋点上报
                            TaskGatherReport.gcGameTabSuc(mName, mUrl)
                        }

                        //埋点打点
                        QuizReport.gameTabFinish(mName, mUrl, it)
                    }

                }

            }

        }

    }


    fun setGameForTime(time: Long?) {
        mTime = time
    }
}
