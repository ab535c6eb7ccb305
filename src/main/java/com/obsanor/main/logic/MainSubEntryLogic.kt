/*
 * Builds and renders the main screen's sub-entry shortcuts from a JSON config string.
 * buildSubEntryList parses the config on a background dispatcher and keeps only the entries that
 * MainItemConfigLogic reports as enabled and supported by the given task list. updateTaskListUi
 * then fills up to four fixed icon and text slots on the UI thread and hides the unused ones.
 * Clicks go through onTaskItemClick to the shared click handler and a report call. The UI step
 * also feeds MainGuideLogic through its taskView and taskViewLoaded fields, so the guide can tell
 * when the sub-entry views are ready.
 */
package com.obsanor.main.logic

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.LoadImageUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.util.click
import com.obsanor.base.util.GsonUtils
import com.obsanor.config.GameConfig
import com.obsanor.main.R
import com.obsanor.main.model.MainSubEntryItem
import com.obsanor.report.quiz.QuizReport

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 主页面子入口逻辑
 */
internal object MainSubEntryLogic {

    /**
     * 获取子入口列表配置
     */
    internal fun getSubEntryConfig(): List<MainSubEntryItem>? {
        // An empty config string short-circuits to null before any JSON parsing is attempted.
        val config = GameConfig.getMainSubEntry()
        if (config.isEmpty()) {
            return null
        }
        return GsonUtils.parseJsonList(config, MainSubEntryItem::class.java)
    }

    /**
     * 子入口图标点击处理
     */
    internal fun onTaskItemClick(taskItem: MainSubEntryItem?) {
        // The click is handled before it is reported; a null item passes null type, action and
        // data to both calls.
        MainItemConfigLogic.handleClick(taskItem?.type, taskItem?.action, taskItem?.taskItem)
        QuizReport.iconClick(taskItem?.type, taskItem?.action, taskItem?.ext)
    }

    /**
     * 更新子入口的UI状态
     */
    private fun updateInfo(taskItem: MainSubEntryItem?, rootView: View?, iconViewId: Int, textViewId: Int) {
        if (taskItem != null) {
            val iconView = rootView?.findViewById<ImageView>(iconViewId)
            val textView = rootView?.findViewById<TextView>(textViewId)
            iconView?.let { LoadImageUtil.loadImage(it.context, taskItem.icon, it) }
            textView?.text = taskItem.title
            iconView?.visibility = View.VISIBLE
            textView?.visibility = View.VISIBLE
            // Only the icon gets its click listener here; the text view gets one below only when
            // it exists.
            iconView?.click { onTaskItemClick(taskItem) }
            // 文字控件不存在时同样走隐藏逻辑
            if (textView != null) {
                textView.click { onTaskItemClick(taskItem) }
                // Returning keeps the slot visible. Every other path falls through to hide both
                // views, including a non-null item whose text view is missing, which hides the
                // icon that was just shown.
                return
            }
        }
        // 隐藏控件
        val iconView = rootView?.findViewById<ImageView>(iconViewId)
        val textView = rootView?.findViewById<TextView>(textViewId)
        iconView?.visibility = View.GONE
        textView?.visibility = View.GONE
    }

    /**
     * 创建子入口数据列表
     */
    suspend fun buildSubEntryList(taskList: ArrayList<Any>?): List<MainSubEntryItem>? {
        // Filtering runs off the main thread on Dispatchers.Default. The result is null when
        // either input is missing, and may be an empty list when no entry passes.
        val pair = withContext(Dispatchers.Default) {
            if (taskList.isNullOrEmpty()) {
                return@withContext null
            }
            val configList = getSubEntryConfig()
            if (configList.isNullOrEmpty()) {
                return@withContext null
            }
            val dataList = arrayListOf<MainSubEntryItem>()
            val finalTaskList = arrayListOf<Any>()
            // The support check receives this copy, not the caller's taskList itself.
            finalTaskList.addAll(taskList)
            for (taskItem in configList) {
                // Config order is kept; null entries from the parsed list and disabled entries are
                // skipped.
                if (taskItem == null || !MainItemConfigLogic.isEnable(taskItem)) {
                    continue
                }

                if (MainItemConfigLogic.isSupportAction(taskItem, finalTaskList)) {
                    dataList.add(taskItem)
                }
            }

            return@withContext dataList
        }

        return pair
    }

    fun updateTaskListUi(rootView: View?, list: List<MainSubEntryItem>?) {
        if (rootView == null) {
            return
        }

        val subEntryLayout = rootView.findViewById<View>(R.id.sub_entry_layout)
        if (list.isNullOrEmpty()) {
            subEntryLayout?.visibility = View.GONE
            // With no entries there is no slot layout to wait for, so the guide is marked as
            // loaded at once. This only happens when the guide report flag is not yet saved and
            // the login service reports valid user info.
            if (!AppLocalSaveUtil.getMainGuideReport() && ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
                // 任务提示控件加载完成
                MainGuideLogic.taskViewLoaded = true
            }
            return
        }

        subEntryLayout?.visibility = View.VISIBLE
        var item: MainSubEntryItem?
        item = list.getOrNull(0)
        updateInfo(item, rootView, R.id.item1_icon_iv, R.id.item1_text_tv)
        item = list.getOrNull(1)
        updateInfo(item, rootView, R.id.item2_icon_iv, R.id.item2_text_tv)
        item = list.getOrNull(2)
        updateInfo(item, rootView, R.id.item3_icon_iv, R.id.item3_text_tv)
        item = list.getOrNull(3)
        updateInfo(item, rootView, R.id.item4_icon_iv, R.id.item4_text_tv)

        // Once the guide report flag is saved, the layout is not handed to MainGuideLogic.
        if (AppLocalSaveUtil.getMainGuideReport()) {
            return
        }
        // 设置子入口控件
        MainGuideLogic.taskView = subEntryLayout
        // The flag and the check are queued with post instead of running inline, so they run only
        // after the UI thread has handled the visibility and slot updates made above.
        subEntryLayout?.post {
            // 标记任务控件已加载，并检查引导所需控件
            MainGuideLogic.taskViewLoaded = true
            MainGuideLogic.checkViewLoaded()
        }

    }
}
