/*
 * Binds Goods into shop cards for a RecyclerView through the shared BaseAdapter, which asks this
 * adapter for the layout, a holder per item view and a bind per position. Each holder remembers
 * its bound Goods and picks one of three looks from the daily limit and today's count: no limit
 * with counts hidden, sold out in gray with a full bar, or normal with count shown against limit.
 * Tapping a card opens the redeem screen for its goods unless it is sold out.
 */
package com.obsanor.shop.adapter

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixnobex.feature.base.publish.ISPService
import com.ixnobex.library.base.CommonEnv
import com.obsanor.base.adapter.BaseAdapter
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.network.model.Goods
import com.obsanor.shop.R
import com.obsanor.shop.ui.redeem.RedeemActivity

class ShopListAdapter(context: Context?, dataSet: List<Goods?>?) :
    BaseAdapter<ShopListAdapter.ShopListVh?, Goods>(context, dataSet) {

    override fun getLayoutId(type: Int): Int {
        return R.layout.item_shop_list
    }

    override fun bindHolder(holder: ShopListVh?, info: Goods?, whereAt: Int) {
        holder?.setInfo(info)
    }

    override fun getHolder(itemView: View?, type: Int): ShopListVh? {
        // A null item view yields a null holder rather than an exception.
        return itemView?.let { ShopListVh(it) }
    }


    class ShopListVh(view: View) : RecyclerView.ViewHolder(view) {
        val cardRl: RelativeLayout = view.findViewById(R.id.item_amazon_card_rl)
        val titleTx: TextView = view.findViewById(R.id.amazon_card_title_text)
        val feeTx: TextView = view.findViewById(R.id.amazon_card_fee_text)
        val amountTx: TextView = view.findViewById(R.id.amazon_card_amount_text)
        val progressBar: ProgressBar = view.findViewById(R.id.amazon_progress_bar)
        /**
         * Set on every bind and read when the card is tapped, so a recycled holder opens the goods
         * it currently shows.
         */
        var mAmazonCard: Goods? = null

        init {
            // The redeem screen starts from the current top activity, and a tap does nothing when
            // there is no top activity, no goods are bound, or the goods are sold out.
            view.setOnClickListener {
                val act = ISPService.getService(ISPMainMgr::class.java).topActivity
                val goods = mAmazonCard
                if (act != null && goods != null && !isSoldOut(goods)) {
                    RedeemActivity.launch(act, goods)
                }
            }
        }

        // Sold out once a daily limit is set and today's count has reached it.
        private fun isSoldOut(data: Goods): Boolean {
            val limit = data.daily_limit_cnt
            val now = data.xhg_cnt
            // A limit of 0 or below never counts as sold out; with limit 5, a count of 5 or 6 is
            // sold out and 4 is not.
            return limit >= 1 && now >= limit
        }

        private fun setNormal(data: Goods) {
            cardRl.setBackgroundResource(R.drawable.bg_amazon_card)
            amountTx.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            // Background, colors and visibility are reset here because holders are reused and an
            // earlier sold-out bind may have left them gray.
            setTextColorNormal(titleTx)
            setTextColorNormal(feeTx)
            setTextColorNormal(amountTx)
            amountTx.text = CommonEnv.getContext()?.getString(
                R.string.amazon_card_tip, data.xhg_cnt, data.daily_limit_cnt
            )
            // The bar shows today's count against the limit, so a count of 3 with limit 10 fills
            // it to 30 percent.
            progressBar.max = data.daily_limit_cnt
            progressBar.progress = data.xhg_cnt
            progressBar.progressDrawable = ContextCompat.getDrawable(CommonEnv.getContext(),
                R.drawable.bg_amazon_amount_progress
            )
        }

        private fun setSoldOut() {
            titleTx.setTextColor(
                ContextCompat.getColor(
                    CommonEnv.getContext(),
                    R.color.color_515151
                )
            )
            feeTx.setTextColor(
                ContextCompat.getColor(
                    CommonEnv.getContext(),
                    R.color.color_323232
                )
            )
            amountTx.setTextColor(
                ContextCompat.getColor(
                    CommonEnv.getContext(),
                    R.color.color_2A2A2A
                )
            )
            cardRl.setBackgroundResource(R.drawable.bg_amazon_card_gray)
            amountTx.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            // A sold-out card always shows a full bar whatever the counts are.
            progressBar.progress = progressBar.max
            amountTx.setText(R.string.sold_out_toady)
            progressBar.progressDrawable = ContextCompat.getDrawable(CommonEnv.getContext(),
                R.drawable.bg_amazon_amount_progress_gray
            )
        }

        private fun setTextColorNormal(tv: TextView) {
            tv.setTextColor(
                ContextCompat.getColor(
                    CommonEnv.getContext(),
                    R.color.gc_shop_common_text_color
                )
            )
        }

        fun setInfo(data: Goods?) {
            mAmazonCard = data
            titleTx.text = data?.name
            feeTx.text =
                CommonEnv.getContext()?.getString(R.string.fee_btn_text, data?.price)
            // A limit of 0 means no daily cap, so the amount text and bar are hidden with
            // INVISIBLE, which keeps their space in the layout.
            if (data?.daily_limit_cnt == 0) {
                cardRl.setBackgroundResource(R.drawable.bg_amazon_card)
                setTextColorNormal(titleTx)
                setTextColorNormal(feeTx)
                setTextColorNormal(amountTx)
                amountTx.visibility = View.INVISIBLE
                progressBar.visibility = View.INVISIBLE
            } else if (data != null) {
                if (isSoldOut(data)) {
                    setSoldOut()
                } else {
                    setNormal(data)
                }
            }
        }

    }
}
