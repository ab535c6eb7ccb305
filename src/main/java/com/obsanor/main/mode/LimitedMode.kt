/*
 * Implements the limited-time quiz mode on top of GameMode. It uses a single play timer, always
 * allows starting, shows per-topic results, and releases LimitedModeRepository when the game is
 * destroyed. Page creation events become report calls, and leaving the game asks for confirmation
 * through a single-option dialog. The parcel constructor and writeToParcel carry the three base
 * fields in the order readFromParcel expects, and CREATOR rebuilds instances from a parcel.
 */
package com.obsanor.main.mode

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R
import com.obsanor.main.dialog.OkClickListener
import com.obsanor.main.dialog.SingleTipOptionDialog
import com.obsanor.main.logic.GamePlayUiLogic
import com.obsanor.main.repository.LimitedModeRepository
import com.obsanor.main.ui.game.page.GamePage
import com.obsanor.main.ui.game.page.LoadingFrm
import com.obsanor.main.ui.game.page.PlayFrm
import com.obsanor.main.ui.game.page.ReadyFrm
import com.obsanor.main.ui.game.page.ResultFrm
import com.obsanor.report.GameReport
import com.obsanor.report.quiz.QuizReport
import com.obsanor.report.task.TaskGatherReport

/**
 * 限时模式
 */
class LimitedMode : GameMode {
    constructor(p: Parcel) {
        // Restores the base fields using GameMode's read order.
        readFromParcel(p)
    }

    constructor()

    override fun onInit() {
    }

    override fun getPageList(listener: GamePage.PageListener): List<GamePage> {
        // The list order follows the game flow: ready, play, loading, result.
        val list: MutableList<GamePage> = ArrayList()
        list.add(ReadyFrm.getFrm(this, listener))
        list.add(PlayFrm.getFrm(this, listener))
        list.add(LoadingFrm.getFrm(this, listener))
        list.add(ResultFrm.getFrm(this, listener))
        return list
    }

    override fun getPlayTimerType(): GamePlayUiLogic.TimerType {
        return GamePlayUiLogic.TimerType.Single
    }

    override fun isShowTopicResult(): Boolean {
        return true
    }

    override fun checkStartCondition(context: Context?): Boolean {
        // 限时模式随时都可以播放
        return true
    }

    override fun onGameDestroy() {
        super.onGameDestroy()
        LimitedModeRepository.release()
    }

    override fun onPageStateChange(pageName: String, state: GamePage.State) {
        super.onPageStateChange(pageName, state)
        // Only onCreate triggers reports, and each page name matches at most one branch. The
        // result page also sends a task-gather success report, and unknown page names send
        // nothing.
        if (state == GamePage.State.onCreate) {
            if ("PlayPage" == pageName) {
                GameReport.pageShowQuizltTest()
                return
            }
            if ("ResultPage" == pageName) {
                GameReport.pageShowQuizltFinish()
                TaskGatherReport.gcTaskQuizLtSuc()
                return
            }
            if ("ReadyPage" == pageName) {
                GameReport.pageShowQuizltSet()
                return
            }
        }
    }

    override fun showExitTip(activity: Activity?, listener: OkClickListener?): BaseDialog? {
        // The base result is ignored, because the base method always returns null.
        super.showExitTip(activity, listener)
        if (activity != null) {
            val dialog = SingleTipOptionDialog(activity)
            dialog.setTitleResId(R.string.limited_mode_dialog_exit)
            dialog.setClickListener(object : OkClickListener {
                override fun onOkClick() {
                    QuizReport.quizltExitYesClick()
                    // The confirmed exit is reported before the call is forwarded to the caller's
                    // listener, which may be null.
                    listener?.onOkClick()
                }
            })
            dialog.show()
            return dialog
        }
        // Without an activity no dialog is shown, and callers get null.
        return null
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Write order must match readFromParcel: topic category, max answer time, penalty time.
        dest?.writeParcelable(topicCategory, flags)
        dest?.writeLong(maxAnswerTime)
        dest?.writeLong(errorPenaltyTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LimitedMode> {
        override fun createFromParcel(parcel: Parcel): LimitedMode {
            return LimitedMode(parcel)
        }

        override fun newArray(size: Int): Array<LimitedMode?> {
            return arrayOfNulls(size)
        }
    }
}
