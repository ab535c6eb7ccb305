/*
 * Opens an H5 game for a task and later reports how long it was played. parseToClickPlayGame
 * checks the game, stores the task, origin and game in fields and logs click events. It then opens
 * the game's link, with Base64-encoded ad ids appended, through the web service. The caller
 * supplies the elapsed milliseconds via setGameForTaskTime, and reportGameForTaskTime sends them
 * as seconds through ReportActLogic unless the task is already finished. The report reads the
 * fields set on click, so without a prior click it does nothing.
 */
package com.obsanor.game.logic

import android.content.Context
import android.text.TextUtils
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.BugReport
import com.obsanor.base.appjoint.ISPWebMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.game.model.GameItem
import com.obsanor.network.util.Base64Util
import com.obsanor.report.task.TaskGameReport
import com.obsanor.report.task.TaskGatherReport
import com.obsanor.task.common.appjoint.ISPTaskMgr
import com.obsanor.task.common.model.TaskItem
import java.net.URI

/**
 * task任务之 游戏报活辅助类
 */
class GameTaskLogic {

    private val mReportActLogic: ReportActLogic by lazy {
        ReportActLogic()
    }

    /**
     * Cleared both on network failure and right after openGameH5 returns, so it only blocks calls
     * made while an open is in progress.
     */
    var isOpeningGame = false

    var mTime: Long = 0L
    var mTaskItem: TaskItem? = null
    var mFrom: String? = null
    var mGameItem: GameItem? = null

    /**
     * Returns an empty string when the item is null or its link is null or empty.
     */
    private fun getLinkUrl(gameItem: GameItem?): String {
        var url = ""
        val link = gameItem?.link
        if (!TextUtils.isEmpty(link) && gameItem != null) {
            url = getOpenUrlAppendAds(link!!, gameItem)
        }
        return url
    }

    private fun getOpenUrlAppendAds(url: String, item: GameItem): String {
        val ad_ids = item.ad_ids
        if (TextUtils.isEmpty(ad_ids)) {
            return url
        }
        // Strips every whitespace character so that URI.create accepts a link containing spaces or
        // line breaks.
        val finalUrl = url.replace("\\s*".toRegex(), "")

        var newUrl: String = try {
            val uri = URI.create(finalUrl)
            var newUrl = finalUrl
            // Uses "?" when the link has no query and "&" otherwise, so ad_ids joins any existing
            // parameters.
            newUrl += if (TextUtils.isEmpty(uri.query)) {
                "?ad_ids=" + Base64Util.encode(ad_ids)
            } else {
                "&ad_ids=" + Base64Util.encode(ad_ids)
            }
            newUrl
        } catch (e: Exception) {
            // If the link is not a valid URI, the exception is reported and the untouched link,
            // whitespace included, is returned without ad ids.
            LogUtil.e(e)
            BugReport.report(e)
            item.link
        }
        return newUrl
    }

    /**
     * 点击分发
     */
    fun parseToClickPlayGame(mContext: Context?, info: TaskItem, gameItem: GameItem?, from: String) {

        // Only type 1 games are opened here. Any other type, or a null game, is reported as a bug
        // with the serialized game and task, and no event is logged.
        if (gameItem == null || gameItem.type != 1) {
            BugReport.report("Game Task click. ${GsonUtils.toJson(gameItem)}, ${GsonUtils.toJson(info)}")
            return
        }

        if (isOpeningGame) {
            return
        }
        isOpeningGame = true

        mTaskItem = info
        mFrom = from
        mGameItem = gameItem
        TaskGatherReport.gcTaskClickPlayH5Game(mGameItem?.resourceId, mGameItem?.name)
        TaskGameReport.gamePlayClick(from, gameItem.resourceId, gameItem.name)
        // Resets the duration so that a time left from an earlier game is not reported for this
        // one.
        mTime = 0L
        if (!NetworkUtil.isNetworkConected(mContext)) {
            isOpeningGame = false
            TaskGameReport.gamePlayRes("network_error", mFrom, gameItem.resourceId, gameItem.name)

            return
        }

        val ispWebMgr = ISPService.getService(ISPWebMgr::class.java)
        ispWebMgr.openGameH5(mContext, getLinkUrl(gameItem), from, gameItem.resourceId, gameItem.name)
        isOpeningGame = false
    }

    //游戏时长上报
    fun reportGameForTaskTime() {
        // Nothing is sent until a positive time has been set after a click.
        if (mTaskItem == null || mGameItem == null || mTime <= 0) {
            LogUtil.i("TaskForGameLogic", "mTime:$mTime")
            return
        }

        // Skips the report when the task manager already counts the task as finished, so no
        // duplicate reward request is made.
        val finish = ISPService.getService(ISPTaskMgr::class.java).checkTaskItemFinish(mTaskItem!!)
        if (finish) {
            return
        }
        // Integer division to whole seconds, so 1500 ms is sent as "1".
        mTime.div(1000).also {

            mReportActLogic.reportTaskAct(
                mTaskItem!!,
                it.toString(),
                ReportActLogic.GAME_TYPE_TASK,
                callBk = {

                    //上报task gc 埋点上报
                    TaskGatherReport.gcTaskSucPlayH5Game(mGameItem?.resourceId, mGameItem?.name)

                    // 上报启动游戏奖励事件
                    TaskGameReport.gamePlayRes("get_reward", mFrom, mGameItem?.resourceId, mGameItem?.name)
                }
            )
        }
    }


    fun setGameForTaskTime(time: Long) {
        mTime = time
    }

}
