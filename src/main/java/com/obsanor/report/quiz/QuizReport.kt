/*
 * Logs quiz, limited-mode quiz and game tab events through LogReport, each as an event name
 * followed by alternating key and value arguments passed as given. The only state is
 * mLimitedModeTime. setLimitedModeTime stores it and quizltExitYesClick reads it, so the duration
 * must be set before the exit tap for it to be reported.
 */
package com.obsanor.report.quiz

import com.obsanor.report.LogReport

object QuizReport {
    @JvmField
    var mLimitedModeTime: Long? = -1L

    fun gameTabClick(name: String?, url: String?) {
        LogReport.getInstance().sendAction("game_tab_click", "name", name, "url", url)
    }

    fun gameTabFinish(name: String?, url: String?, time: Long?) {
        LogReport.getInstance().sendAction("game_tab_finish", "name", name, "url", url, "time", time)
    }

    fun gameTabReward(name: String?, url: String?) {

        LogReport.getInstance().sendAction("game_tab_reward", "name", name, "url", url)
    }

    fun quizFinishAgainClick() {
        LogReport.getInstance().sendAction("quiz_finish_again_click")
    }

    /**
     * msg defaults to an empty string when omitted, while an explicit null is still passed
     * through.
     */
    fun quizltFinishRes(res: Int?, msg: String? = "") {
        LogReport.getInstance().sendAction("quizlt_finish_res", "res", res, "msg", msg)
    }

    fun guideShow(type: String?, time: Long?) {
        LogReport.getInstance().sendAction("new_user_guide", "type", type, "time", time)
    }

    fun iconClick(type: String?, action: String?, ext: String?) {
        // The action parameter is sent under the key act, not action.
        LogReport.getInstance().sendAction("icon_click", "type", type, "act", action, "ext", ext)
    }

    fun quizGetMoreClick(type: String?) {
        LogReport.getInstance().sendAction("quiz_get_more_click", "type", type)
    }

    fun quizError(cate: String?, id: String?, msg: String?) {
        LogReport.getInstance().sendAction("quiz_error", "cate", cate, "id", id, "msg", msg)
    }

    fun quizltError(cate: String?, id: String?, msg: String?) {
        LogReport.getInstance().sendAction("quizlt_error", "cate", cate, "id", id, "msg", msg)
    }

    fun quizStartRes(res: Int?, msg: String?) {
        LogReport.getInstance().sendAction("quiz_start_res", "res", res, "msg", msg)
    }

    fun quizltStartClick(res: Int?) {
        LogReport.getInstance().sendAction("quizlt_start_click", "res", res)
    }

    fun quizltTestRes(right: Int?, wrong: Int?) {
        LogReport.getInstance().sendAction("quizlt_test_res", "right", right, "wrong", wrong)
    }

    fun quizTestRes(type: String?, right: Int?, wrong: Int?, timeUp: Int?) {
        // timeUp is sent under the lowercase key timeup, alongside the right and wrong counts.
        LogReport.getInstance().sendAction("quiz_test_res", "type", type, "right", right, "wrong", wrong, "timeup", timeUp)
    }

    fun quizFinishAdRes(res: Int?, msg: String? = "") {
        LogReport.getInstance().sendAction("quiz_finish_ad_res", "res", res, "msg", msg)
    }

    fun quizFinishRes(res: Int?, msg: String? = "") {
        LogReport.getInstance().sendAction("quiz_finish_res", "res", res, "msg", msg)
    }

    fun quizLtInfo(res: Int?, msg: String?) {
        LogReport.getInstance().sendAction("quiz_lt_info", "res", res, "msg", msg)
    }

    fun quizMainClick(type: String?) {
        LogReport.getInstance().sendAction("quiz_main_click", "type", type)
    }

    fun initQuizApi(res: Int?, err: String?, err_code: Int?) {
        // The err_code key keeps the parameter's snake_case name, unlike the camelCase parameters
        // elsewhere.
        LogReport.getInstance().sendAction("init_quiz_api", "res", res, "err", err, "err_code", err_code)
    }

    /**
     * 限时闯关时长
     */
    fun setLimitedModeTime(time: Long?) {
        mLimitedModeTime = time
    }

    fun quizltExitYesClick() {
        // Sends the duration stored by setLimitedModeTime, or -1 if that was never called.
        LogReport.getInstance().sendAction("quizlt_exit_yes_click", "time", mLimitedModeTime)
    }

    fun quizltFinishAdRes(res: Int?, msg: String? = "") {
        LogReport.getInstance().sendAction("quizlt_finish_ad_res", "res", res, "msg", msg)
    }

    /**
     * 点击退出
     */
    fun quizExitYesClick() {
        LogReport.getInstance().sendAction("quiz_exit_yes_click")
    }

    fun bannerShow(type: String?, action: String?, ext: String?) {
        // banner_show and banner_click send the same type, act and ext fields, so the two events
        // can be paired.
        LogReport.getInstance().sendAction("banner_show", "type", type, "act", action, "ext", ext)
    }

    fun bannerClick(type: String?, action: String?, ext: String?) {
        LogReport.getInstance().sendAction("banner_click", "type", type, "act", action, "ext", ext)
    }

}
