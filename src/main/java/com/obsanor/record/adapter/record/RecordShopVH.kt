/*
 * View holder for one shop record row: it looks up its five child views once, and setInfo fills
 * them from a ShopRecord using the row view's context.
 */
package com.obsanor.record.adapter.record

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obsanor.record.R
import com.obsanor.record.model.AbsRecord
import com.obsanor.record.model.ShopRecord

class RecordShopVH(val view: View) : RecyclerView.ViewHolder(view) {
    val stateTv = view.findViewById<TextView>(R.id.state_text_iv)
    val dateTv = view.findViewById<TextView>(R.id.date_iv)
    val stateIconIv = view.findViewById<ImageView>(R.id.state_icon_iv)
    val shopTypeTv = view.findViewById<TextView>(R.id.shop_type_tv)
    val priceTv = view.findViewById<TextView>(R.id.price_tv)

    fun setInfo(model: AbsRecord?) {
        // Null or any other record type leaves the views untouched, so a recycled row keeps its
        // previous content.
        if (model is ShopRecord) {
            val ctx = view.context
            // The lookups are nullable, so a layout missing one of these ids just skips that
            // field.
            stateTv?.text = model.getName(ctx)
            stateTv?.setTextColor(model.getNameColor(ctx))
            dateTv?.text = model.getDateText()
            stateIconIv?.setImageResource(model.getStatusIconResId())
            shopTypeTv?.text = model.getShopType(ctx)
            priceTv?.text = model.getWorth()
        }
    }
}
