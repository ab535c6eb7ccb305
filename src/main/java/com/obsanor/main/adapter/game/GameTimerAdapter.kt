/*
 * Shows a row of countdown timers keyed by GameTimerInfo.id. Callers push progress and status by
 * id, and only the matching row is redrawn.
 */
package com.obsanor.main.adapter.game

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsanor.main.R
import com.obsanor.main.model.GameTimerInfo
import com.obsanor.main.widget.timer.GameTimerStatus
import com.obsanor.main.widget.timer.GameTimerView

class GameTimerAdapter : BaseQuickAdapter<GameTimerInfo, BaseViewHolder>(R.layout.item_game_timer) {

    /**
     * Linear scan returning the first position whose id matches; -1 for a null or empty id, an
     * empty list or no match.
     */
    private fun findItemIndex(taskId: String?): Int {

        var idx = 0
        if (!taskId.isNullOrEmpty() && data.isNotEmpty()) {
            for (item in data) {
                if (taskId == item.id) {
                    return idx
                }
                idx += 1
            }
        }

        return -1
    }

    fun updateTime(taskId: String?, progress: Long) {
        val idx = findItemIndex(taskId)
        if (idx >= 0) {
            val itemObject = getItem(idx)
            if (itemObject != null) {
                itemObject.progress = progress
                notifyItemChanged(idx)
            }
        }
    }

    fun setTimerStatus(taskId: String?, status: GameTimerStatus) {
        val idx = findItemIndex(taskId)
        if (idx >= 0) {
            val itemObject = getItem(idx)
            if (itemObject != null) {
                itemObject.status = status
                // The item is passed as the change payload.
                notifyItemChanged(idx, itemObject)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: GameTimerInfo?) {
        if (helper != null && item != null) {
            val timerView: GameTimerView? = helper.getView(R.id.timer_view)
            timerView?.setMaxProgress(item.maxProgress)
            timerView?.setProgress(item.progress)
            timerView?.setStatus(item.status)

            // Remaining whole seconds, truncated. For example, max 15000 and progress 4500 gives
            // 10500 / 1000 = 10, shown as "10s". Under one second left shows empty text.
            val second = ((item.maxProgress - item.progress) / 1000).toInt()
            if (second > 0) {
                timerView?.setProgressText("${second}s")
            } else {
                timerView?.setProgressText("")
            }
        }
    }

    /**
     * Row ids equal positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
