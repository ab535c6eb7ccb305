/*
 * Binds each CashRecordInfo to an item_cash_record row. Each row shows the nickname, a fixed
 * content string, the avatar, the amount with a money icon in the cash text colour, and a divider
 * that is hidden on the last row.
 */
package com.obsanor.freecash.adapter

import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsanor.base.LoadImageUtil
import com.obsanor.freecash.R
import com.obsanor.freecash.model.CashRecordInfo

/**
 * @Description: 用于展示免费领现金记录的 Adapter
 */
class CashRecordAdapter : BaseQuickAdapter<CashRecordInfo, BaseViewHolder>(R.layout.item_cash_record) {

    override fun convert(helper: BaseViewHolder?, item: CashRecordInfo?) {
        // Either argument may be null by this signature, and then the row is left unbound.
        if (item == null || helper == null) return
        // 记录 title
        helper.setText(R.id.name_tv, item.nick_name)
        // 记录 content
        helper.setText(R.id.content_tv, R.string.free_cash_record_content)
        LoadImageUtil.loadUserAvatar(mContext, item.avatar, helper.getView<ImageView>(R.id.icon_iv))
        // 处理奖励
        handleReward(helper, item)

        handleLine(helper)
    }

    /**
     * 处理分割线
     */
    private fun handleLine(helper: BaseViewHolder) {
        // With 3 records, only position 2 hides the divider. Both branches set the visibility, so
        // a recycled row never keeps a stale divider state.
        if (helper.adapterPosition == data.size - 1) {
            helper.setVisible(R.id.line, false)
        } else {
            helper.setVisible(R.id.line, true)
        }
    }

    /**
     * 处理奖励金额
     */
    private fun handleReward(helper: BaseViewHolder, item: CashRecordInfo) {
        // 处理文本
        helper.setText(R.id.reward_text_tv, item.amount)
        helper.setTextColor(R.id.reward_text_tv, ContextCompat.getColor(mContext, R.color.cash_text_color))
        // 处理图标
        helper.setImageResource(R.id.reward_icon_iv, R.drawable.ic_money_big)
    }

}
