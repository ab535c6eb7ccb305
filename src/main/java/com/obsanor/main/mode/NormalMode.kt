/*
 * NormalMode is the standard game mode: before a round it checks the player's heart balance and
 * may block the start with a dialog, then it supplies the pages the round moves through and
 * reports when each page is created. It also shows its own exit dialog, allows replaying, and
 * saves its settings into a Parcel so it can be passed between components.
 */
package com.obsanor.main.mode

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.R
import com.obsanor.main.dialog.GameEmptyHeartDialog
import com.obsanor.main.dialog.GameNormalExitDialog
import com.obsanor.main.dialog.OkClickListener
import com.obsanor.main.dialog.SingleTipDialog
import com.obsanor.main.logic.GamePlayUiLogic
import com.obsanor.main.repository.GameRepository
import com.obsanor.main.repository.UserInfoRepository
import com.obsanor.main.ui.game.page.GamePage
import com.obsanor.main.ui.game.page.LoadingFrm
import com.obsanor.main.ui.game.page.PlayFrm
import com.obsanor.main.ui.game.page.ReadyFrm
import com.obsanor.main.ui.game.page.ResultFrm
import com.obsanor.report.GameReport
import com.obsanor.report.task.TaskGatherReport

/**
 * 常规玩法，分类
 */
class NormalMode() : GameMode() {

    // 从Parcel恢复模式参数
    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    /**
     * 起答条件，检测心balance
     */
    override fun checkStartCondition(context: Context?): Boolean {
        // A missing context blocks the start without showing any dialog.
        if (context == null) {
            return false
        }
        val userInfo = UserInfoRepository.getTopicUserInfo()
        // 心不空
        if ((userInfo?.heartNum?.toIntOrNull() ?: 0) > 0) {
            return true
        }
        // 心数受限时提示
        if (userInfo?.isHeartLimit == true) {
            SingleTipDialog(context).let {
                it.setTitleResId(R.string.dialog_limit_title)
                it.show()
            }
        } else {
            GameEmptyHeartDialog(context).show()
        }
        return false
    }

    /**
     * 获取每一个Page顺序集合
     */
    override fun getPageList(listener: GamePage.PageListener): MutableList<GamePage> {
        // The pages are added in this order (ready, play, loading, result), and that order is the
        // sequence the round steps through.
        val list = arrayListOf<GamePage>()
        list.add(ReadyFrm.getFrm(this, listener))
        list.add(PlayFrm.getFrm(this, listener))
        list.add(LoadingFrm.getFrm(this, listener))
        list.add(ResultFrm.getFrm(this, listener))
        return list
    }

    /**
     * 常规计时类型，多段计时
     */
    override fun getPlayTimerType(): GamePlayUiLogic.TimerType {
        return GamePlayUiLogic.TimerType.MultipleCircles
    }

    override fun onGameDestroy() {
        super.onGameDestroy()
        GameRepository.release()
    }

    /**
     * 外部信息初始化
     */
    override fun onInit() {
        GameRepository.onInit()
    }

    /**
     * Page状态监听
     */
    override fun onPageStateChange(pageName: String, state: GamePage.State) {
        super.onPageStateChange(pageName, state)
        // Reports fire only on onCreate, and page names not listed below trigger nothing.
        if (state == GamePage.State.onCreate) {
            when (pageName) {
                "ReadyPage" -> GameReport.pageShowQuizSet()
                "PlayPage" -> GameReport.pageShowQuizTest()
                "ResultPage" -> {
                    // The result page sends both the page-show report and the task-completion
                    // report.
                    GameReport.pageShowQuizFinish()
                    TaskGatherReport.gcTaskQuizSuc()
                }
            }
        }
    }

    /**
     * 退出时弹窗prompt
     */
    override fun showExitTip(activity: Activity?, listener: OkClickListener?): BaseDialog? {
        // The parent handling runs first; this mode's dialog is shown only when an activity is
        // given, otherwise null is returned.
        super.showExitTip(activity, listener)
        activity?.let {
            val dialog = GameNormalExitDialog(it)
            dialog.setOkClickListener(listener)
            dialog.show()
            return dialog
        }
        return null
    }

    override fun isSupportAgain(): Boolean {
        return true
    }


    /**
     * The Parcel constructor rebuilds the object through readFromParcel, which must read the
     * fields in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(topicCategory, flags)
        parcel.writeLong(maxAnswerTime)
        parcel.writeLong(errorPenaltyTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so Android can find it as the Parcelable creator; it builds
     * each instance through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<NormalMode> {
        override fun createFromParcel(parcel: Parcel): NormalMode {
            return NormalMode(parcel)
        }

        override fun newArray(size: Int): Array<NormalMode?> {
            return arrayOfNulls(size)
        }
    }
}
