/*
 * Declares a game-task contract. Task items are added with an optional ImageView, and a time value
 * is set and reported separately. Play and tab clicks take nullable context and task data, while
 * from is non-null for play clicks.
 */
package com.obsanor.task.common.appjoint

import android.content.Context
import android.widget.ImageView

import com.obsanor.task.common.model.TaskItem

interface ISPGameTaskMgr {
    fun clear()
    fun addGameTaskItem(context: Context?, taskItem: TaskItem?, imageV : ImageView?)

    fun setGameForTaskTime(time : Long)
    fun reportGameForTaskTime()

    fun onClickPlayGame(mContext: Context?, info: TaskItem?, from: String)

    fun onClickTabGame(context: Context?, act: String?, taskId: String?,
                       name: String?, url: String?, from: String?)

    fun getGameAppId(taskItem: TaskItem?): String?
}
