/*
 * Supplies the slot machine wheel with one image view per item, reusing a recycled view when one
 * is given and inflating the item layout otherwise. The item count comes from the LotteryInfo
 * list, while each view's picture is chosen by index alone.
 */
package com.obsanor.slot.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.obsanor.promotion.turntable.net.bean.LotteryInfo
import com.obsanor.slot.R
import com.obsanor.slot.widget.adapters.AbstractWheelAdapter

/**
 * @desc：slot machine的Adapter
 */
internal class SlotMachineAdapter(private val context: Context?, private val dataList: List<LotteryInfo>?) : AbstractWheelAdapter() {

    override fun getItem(index: Int, cachedView: View?, parent: ViewGroup?): View? {
        var view = cachedView
        if (view == null) {
            view = View.inflate(context, R.layout.item_dialog_tiger_img, null)
        }
        val ivImg = view!!.findViewById<View>(R.id.iv_dialog_home_tiger) as ImageView
        // Indexes 0 to 4 map to the five slot drawables; any other index keeps whatever image the
        // view already had, from its layout or an earlier use.
        when (index) {
            0 -> ivImg.setImageResource(R.drawable.ic_slot_1)
            1 -> ivImg.setImageResource(R.drawable.ic_slot_2)
            2 -> ivImg.setImageResource(R.drawable.ic_slot_3)
            3 -> ivImg.setImageResource(R.drawable.ic_slot_4)
            4 -> ivImg.setImageResource(R.drawable.ic_slot_5)
        }
        return view
    }

    override fun getItemsCount(): Int {
        return if (dataList == null || dataList.isEmpty()) {
            0
        } else dataList.size
    }
}
