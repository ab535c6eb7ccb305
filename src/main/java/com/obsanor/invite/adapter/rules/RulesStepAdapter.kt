/*
 * Shows a list of rules steps, each in an item_rules_dialog row bound by RulesStepItemVH; every
 * view type uses the same layout.
 */
package com.obsanor.invite.adapter.rules

import android.content.Context
import android.view.View

import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.invite.R
import com.obsanor.invite.model.RulesStep

class RulesStepAdapter(context: Context, list: MutableList<RulesStep.StepItem>?) :
    BaseAdapter<RulesStepItemVH, RulesStep.StepItem>(context, list) {

    /**
     * Holds only the constructor argument; setData does not update it.
     */
    var list: MutableList<RulesStep.StepItem>? = list

    override fun getLayoutId(type: Int): Int {
       return R.layout.item_rules_dialog
    }

    /**
     * Copies the given items into mDataItems, creating that list when it is null. Passing null
     * leaves the adapter empty.
     */
    fun setData(list: MutableList<RulesStep.StepItem>?){
        if(mDataItems == null){
            mDataItems = ArrayList()
        }
        mDataItems?.clear()
        if(list != null){
            mDataItems?.addAll(list)
        }
        notifyDataSetChanged()
    }

    override fun bindHolder(
        viewHolder: RulesStepItemVH?,
        info: RulesStep.StepItem?,
        whereAt: Int
    ) {
        viewHolder?.setInfo(info, whereAt)
    }

    override fun getHolder(view: View?, viewType: Int): RulesStepItemVH {
        // Throws if the base adapter passes a null view.
        return RulesStepItemVH(view!!)
    }
}
