/*
 * Handles game-related task actions. A game app id is parsed from a task's JSON action, and the
 * game record is then fetched through a shared cache on the main thread. That record is used
 * either to load the game's icon or to start play through mGameTaskLogic. Opening a game from a
 * tab stores a GameTabLogic holder instead; while that holder is set, time updates and reports go
 * to it, and reporting or clearing sets it back to null.
 */
package com.obsanor.game.appjoint

import android.content.Context
import android.widget.ImageView
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.appjoint.ISPWebMgr
import com.obsanor.base.util.GsonUtils
import com.obsanor.game.logic.GameInfoCacheLogic
import com.obsanor.game.logic.GameTabLogic
import com.obsanor.game.logic.GameTaskLogic
import com.obsanor.game.model.ActionForGameInfo
import com.obsanor.task.common.appjoint.ISPGameTaskMgr
import com.obsanor.task.common.model.TaskItem
import io.github.prototypez.appjoint.core.ServiceProvider
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@ServiceProvider
class GameTaskService : ISPGameTaskMgr {

    val mTaskForGameItemCacheLogic: GameInfoCacheLogic by lazy { GameInfoCacheLogic() }
    val mGameTaskLogic: GameTaskLogic by lazy { GameTaskLogic() }
    var mGameTabLogic: GameTabLogic? = null

    /**
     * Returns null when the task is null or its action string gives no ActionForGameInfo.
     */
    override fun getGameAppId(taskItem: TaskItem?): String? {
        return taskItem?.let {
            GsonUtils.parseJsonObject(it.action, ActionForGameInfo::class.java)?.appId
        }
    }

    override fun addGameTaskItem(
        context: Context?,
        taskItem: TaskItem?,
        imageV: ImageView?
    ) {
        taskItem ?: return

        // The coroutine holds the view only weakly, so if the view has been collected, get()
        // passes null to the loader.
        val imageVRef = WeakReference(imageV)
        GlobalScope.launch {
            val appIdParse = getGameAppId(taskItem)
            // A null or empty id ends the work before any cache request is made.
            if (appIdParse.isNullOrEmpty()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                // Only a callback whose id equals the requested id is used; results for other ids
                // are ignored.
                mTaskForGameItemCacheLogic.requestGameItem(appIdParse) { id, item ->
                    if (id == appIdParse) {
                        LoadImageUtil.loadCircle(context, item?.icon, imageVRef.get())
                    }
                }
            }
        }
    }

    override fun onClickPlayGame(
        mContext: Context?,
        info: TaskItem?,
        from: String
    ) {
        if (info == null) {
            return
        }
        // Dropping the tab holder makes later time calls go to mGameTaskLogic.
        mGameTabLogic = null
        GlobalScope.launch {
            val appIdParse = getGameAppId(info)
            if (appIdParse.isNullOrEmpty()) {
                return@launch
            }
            withContext(Dispatchers.Main) {
                mTaskForGameItemCacheLogic.requestGameItem(appIdParse) { id, item ->
                    if (id == appIdParse) {
                        mGameTaskLogic.parseToClickPlayGame(mContext, info, item, from)
                    }
                }
            }
        }
    }

    override fun onClickTabGame(
        context: Context?,
        act: String?,
        taskId: String?,
        name: String?,
        url: String?,
        from: String?
    ) {
        if (context == null) return
        // Replaces any earlier holder, so only the latest tab game gets its time tracked.
        mGameTabLogic = GameTabLogic(act, taskId, name, url, from)
        val webMgr = ISPService.getService(ISPWebMgr::class.java)
        webMgr?.openGameH5(context, url, from, null, name)
    }

    override fun reportGameForTaskTime() {
        if (mGameTabLogic == null) {
            mGameTaskLogic.reportGameForTaskTime()
            return
        }
        mGameTabLogic?.reportGameForTime()
        // A tab report happens once; after it, time calls fall back to mGameTaskLogic.
        mGameTabLogic = null
    }

    override fun setGameForTaskTime(time: Long) {
        if (mGameTabLogic == null) {
            mGameTaskLogic.setGameForTaskTime(time)
            return
        }
        mGameTabLogic?.setGameForTime(time)
    }


    /**
     * mGameTaskLogic is left as it is.
     */
    override fun clear() {
        mTaskForGameItemCacheLogic.clear()
        mGameTabLogic = null
    }

}
