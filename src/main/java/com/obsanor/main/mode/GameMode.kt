/*
 * Abstract base for a quiz game mode that is passed between components as a Parcelable. It holds
 * the topic category, the answer time limit and the error penalty time. Subclasses supply the page
 * list, the timer type and the start check. They may also override the result, replay, exit-tip
 * and destroy hooks, whose defaults here do nothing or return false or null.
 */
package com.obsanor.main.mode

import android.app.Activity
import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.obsanor.base.util.LogUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.main.GameConstant
import com.obsanor.main.dialog.OkClickListener
import com.obsanor.main.logic.GamePlayUiLogic
import com.obsanor.main.model.TopicCategory
import com.obsanor.main.ui.game.page.GamePage

/**
 * 游戏模式
 * 每种模式对应的页面不同，流程也不同
 */
abstract class GameMode : Parcelable {
    var topicCategory: TopicCategory? = null
    var maxAnswerTime = GameConstant.MAX_ANSWER_TIME
    var errorPenaltyTime = 0L

    /**
     * 从 Parcel 中读取模式参数
     */
    fun readFromParcel(parcel: Parcel) {
        // Fields are read as topic category, then max answer time, then penalty time. A subclass's
        // writeToParcel must write them in this same order, or values land in the wrong fields.
        topicCategory = parcel.readParcelable<TopicCategory>(TopicCategory::class.java.classLoader)
        maxAnswerTime = parcel.readLong()
        errorPenaltyTime = parcel.readLong()
    }

    /**
     * 游戏模式初始化
     */
    abstract fun onInit()
    abstract fun getPlayTimerType(): GamePlayUiLogic.TimerType
    /**
     * 获取游戏启动条件
     */
    abstract fun checkStartCondition(context: Context?): Boolean

    open fun onGameDestroy() {
    }

    open fun isShowTopicResult(): Boolean {
        return false
    }

    open fun isSupportAgain(): Boolean {
        return false
    }

    open fun showExitTip(activity: Activity?, listener: OkClickListener?): BaseDialog? {
        return null
    }

    /**
     * 获取所有页面
     */
    abstract fun getPageList(listener: GamePage.PageListener): List<GamePage>
    /**
     * 页面状态变化通知
     */
    open fun onPageStateChange(pageName: String, state: GamePage.State) {
        // The default only logs; LimitedMode calls super to keep this log line before its own
        // handling.
        LogUtil.Print.i(TAG, "onPageStateChange $pageName : $state")
    }

    companion object {
        @JvmField
        val TAG = LogUtil.Tag("GameMode")
    }
}
