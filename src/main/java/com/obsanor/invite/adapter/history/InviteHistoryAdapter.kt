/*
 * Recycler adapter for invite history rows. setData replaces the BaseAdapter's mDataItems and
 * refreshes, and each row is bound to an InviteHistoryItemVh with a flag that marks the last row.
 */
package com.obsanor.invite.adapter.history

import android.content.Context
import android.view.View

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.invite.R
import com.obsanor.invite.model.InviteHistoryItem

import java.util.ArrayList

class InviteHistoryAdapter(context: Context, list: List<InviteHistoryItem?>?) :
    BaseAdapter<InviteHistoryItemVh, InviteHistoryItem?>(
        context, list
    ) {

    /**
     * Holds only the constructor's list; setData fills mDataItems and never updates this field.
     */
    var list: List<InviteHistoryItem?>? = null

    override fun getLayoutId(type: Int): Int {
        return R.layout.item_invite_history
    }

    init {
        this.list = list
    }

    /**
     * A null list leaves the adapter empty, and mDataItems is created first if the base class has
     * none.
     */
    fun setData(list: List<InviteHistoryItem>?) {
        if (mDataItems == null) {
            mDataItems = ArrayList()
        }
        mDataItems?.clear()
        if (list != null) {
            mDataItems?.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun bindHolder(
        holder: InviteHistoryItemVh?,
        info: InviteHistoryItem?,
        whereAt: Int
    ) {
        // whereAt is 1-based, so only the row at whereAt == itemCount is flagged last and hides
        // its divider.
        holder?.setInfo(info, itemCount == whereAt)
    }

    override fun getHolder(view: View?, type: Int): InviteHistoryItemVh {
        if (view != null) {
            return InviteHistoryItemVh(view)
        }
        // getHolder requires an inflated view.
        throw NullPointerException()
    }
}
