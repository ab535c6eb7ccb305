/*
 * Drives the in-game timer display in one of two layouts, picked by the game mode's timer type: a
 * single countdown view, or a horizontal list of timers fed through an adapter. initView must run
 * first because it creates the adapter or finds the countdown view that later calls use. Until
 * then, and for the layout not chosen, those calls do nothing because the references stay null.
 * Each method re-reads the timer type and routes to the matching widget.
 */
package com.obsanor.main.logic

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.obsanor.main.R
import com.obsanor.main.adapter.game.GameTimerAdapter
import com.obsanor.main.mode.GameMode
import com.obsanor.main.model.GameTimerInfo
import com.obsanor.main.widget.timer.CountDownView
import com.obsanor.main.widget.timer.GameTimerStatus

/**
 * 游戏相关 UI 逻辑
 */
class GamePlayUiLogic(private val mGameMode: GameMode) {

    private var mCountdownView: CountDownView? = null

    private var mTimerAdapter: GameTimerAdapter? = null

    enum class TimerType {
        Single,// 单个进度
        MultipleCircles, //多环
    }

    fun initView(view: View) {
        when (mGameMode.getPlayTimerType()) {
            TimerType.MultipleCircles -> {
                mTimerAdapter = GameTimerAdapter()
                // Stable ids and disabled change animations keep rows from flashing when they are
                // rebound.
                mTimerAdapter?.setHasStableIds(true)
                val layoutManager = LinearLayoutManager(view.context)
                layoutManager.orientation = RecyclerView.HORIZONTAL
                val rv = view.findViewById<RecyclerView>(R.id.timer_rv)
                rv?.layoutManager = layoutManager
                rv?.adapter = mTimerAdapter

                // 关闭条目刷新动画
                (rv?.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
            }
            TimerType.Single -> {
                view.findViewById<View>(R.id.single_timer_layout)?.visibility = View.VISIBLE
                mCountdownView = view.findViewById(R.id.count_down_view)
            }
        }
    }

    fun setTimerInfo(timerInfos: List<GameTimerInfo>?) {
        when (mGameMode.getPlayTimerType()) {
            TimerType.Single -> {
                // Only the first timer info is used, and a null or empty list leaves the countdown
                // view unchanged.
                timerInfos?.firstOrNull()?.let { info ->
                    mCountdownView?.setMaxAndIntervals(info.maxProgress, info.errorPenaltyTime)
                }
            }
            TimerType.MultipleCircles -> {
                if (timerInfos.isNullOrEmpty()) return
                mTimerAdapter?.setNewData(timerInfos)
            }
        }
    }

    /**
     * Status and timeout each apply to one layout: setTimerStatus only to MultipleCircles, keyed
     * by type, and timeout only to Single.
     */
    fun setTimerStatus(type: String?, status: GameTimerStatus) {
        if (mGameMode.getPlayTimerType() == TimerType.MultipleCircles) {
            mTimerAdapter?.setTimerStatus(type, status)
        }
    }

    fun timeout() {
        if (mGameMode.getPlayTimerType() == TimerType.Single) {
            mCountdownView?.setTimeOver()
        }
    }

    /**
     * type selects the timer inside the adapter and is ignored for Single.
     */
    fun updateTime(type: String?, time: Long) {
        when (mGameMode.getPlayTimerType()) {
            TimerType.Single -> {
                mCountdownView?.setCurrentProgress(time)
            }
            TimerType.MultipleCircles -> {
                mTimerAdapter?.updateTime(type, time)
            }
        }
    }
}
