/*
 * A task-list row with four tappable entries, each sending the user to a different feature:
 * scrolling to the bonus area, the turntable, the lucky card or the slot. All click wiring happens
 * once in init. The row keeps no state beyond its views and the Context it was built with.
 */
package com.obsanor.task.adapter.task

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.task.R
import com.obsanor.task.common.appjoint.ISPLuckyCardMgr
import com.obsanor.task.common.appjoint.ISPPromotionMgr
import com.obsanor.task.event.ScrollToBonusEvent
import com.obsanor.task.logic.task.SlotLogic

import org.greenrobot.eventbus.EventBus

class TaskMoreVH(view: View, val mContext: Context?) : RecyclerView.ViewHolder(view) {

    val mBonusLl: LinearLayout = view.findViewById(R.id.item_task_more_games)
    val mSpinLl: LinearLayout = view.findViewById(R.id.item_task_more_lottery)
    val mLcLl: LinearLayout = view.findViewById(R.id.item_task_more_lc)
    val mSlotLl: LinearLayout = view.findViewById(R.id.item_task_more_slot)

    init {
        mBonusLl.setOnClickListener {
            // The tap only posts an event. Any scrolling is done by whatever subscriber is
            // registered on the default bus.
            EventBus.getDefault().post(ScrollToBonusEvent())
        }

        mSpinLl.setOnClickListener {
            // The turntable receives the main service's top activity rather than mContext.
            val activity =
                (ISPService.getService(ISPMainMgr::class.java) as ISPMainMgr).getTopActivity()
            ISPService.getService(ISPPromotionMgr::class.java).openTurnTable(activity)
        }

        mLcLl.setOnClickListener {
            // mContext may be null and is passed through unchanged.
            ISPService.getService(ISPLuckyCardMgr::class.java).openLuckyCard(mContext)
        }

        mSlotLl.setOnClickListener {
            SlotLogic.openAct()
        }
    }
}
