/*
 * Binds a list of TaskItem records to a single row layout. It creates an AchVH for each row and
 * hands it the item along with a divider flag that compares the position to itemCount.
 */
package com.obsanor.task.adapter.ach

import android.content.Context
import android.view.View
import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.task.R
import com.obsanor.task.common.model.TaskItem

class AchAdapter(context: Context?, data: List<TaskItem>?) :
    BaseAdapter<AchVH, TaskItem>(context, data) {

    override fun getLayoutId(type: Int): Int {
        return R.layout.item_ach_adapter_item_layout
    }

    /**
     * A null holder is skipped. A null item is passed on, and AchVH.setInfo ignores it.
     */
    override fun bindHolder(holder: AchVH?, info: TaskItem?, whereAt: Int) {
        if (holder != null) {
            holder.setInfo(info, whereAt < itemCount)
        }
    }

    override fun getHolder(view: View?, type: Int): AchVH {
        return AchVH(view!!, mContext)
    }
}
