/*
 * Binds a list of ScratchCard items into item_scratch_card rows, wrapping each row view in a
 * ScratchVH and passing it the card to display.
 */
package com.obsanor.scratch.adapter

import android.content.Context
import android.view.View

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.scratch.R
import com.obsanor.scratch.model.ScratchCard

class ScratchListAdapter(context: Context?, list: List<ScratchCard>)
    : BaseAdapter<ScratchVH, ScratchCard>(context, list) {

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.item_scratch_card
    }

    override fun getHolder(itemView: View?, viewType: Int): ScratchVH {
        // The row view is assumed non-null here; a null view throws.
        return ScratchVH(itemView!!)
    }

    override fun bindHolder(holder: ScratchVH?, info: ScratchCard?, whereAt: Int) {
        holder?.let {
            it.setInfo(info)
        }
    }
    
}
