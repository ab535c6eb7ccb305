/*
 * Recycler adapter for the invite ranking list. setData replaces mDataItems and refreshes, each
 * position is bound through RankingItemVH.setInfo along with its whereAt, and an empty list is
 * still drawn as a block of placeholder rows.
 */
package com.obsanor.invite.adapter.rangking

import android.content.Context
import android.view.View

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.invite.R
import com.obsanor.invite.model.InviteRankingItem

import java.util.ArrayList

class RankingListAdapter(context: Context, list: List<InviteRankingItem>?) : BaseAdapter<RankingItemVH, InviteRankingItem>(
    context, list) {


    override fun getLayoutId(type: Int): Int {
        return R.layout.item_invite_ranking
    }

    /**
     * Set only by the constructor; setData does not change it.
     */
    var list: List<InviteRankingItem>? = null

    fun setData(list: List<InviteRankingItem>?) {
        if (mDataItems == null) {
            mDataItems = ArrayList()
        }
        mDataItems?.clear()
        if (list != null) {
            mDataItems?.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun bindHolder(holder: RankingItemVH?, info: InviteRankingItem?, whereAt: Int) {
        holder?.setInfo(info, whereAt)
    }

    init {
        this.list = list
    }

    override fun getHolder(view: View?, type: Int): RankingItemVH {
        if (view != null) {
            return RankingItemVH(view)
        }
        throw NullPointerException()
    }


    /**
     * For example, an empty or missing list yields 20 rows, while a list of 5 items yields
     * whatever the base count returns for those 5.
     */
    override fun getItemCount(): Int {
        // Without data, show a fixed number of placeholder rows
        if (mDataItems == null || mDataItems!!.isEmpty()) {
            return 20
        }
        return super.getItemCount()
    }

}
