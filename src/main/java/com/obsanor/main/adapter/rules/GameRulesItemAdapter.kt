package com.obsanor.main.adapter.rules

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.obsanor.main.R
import com.obsanor.main.model.GameRulesItem

/**
 * One row per rule of the rules dialog: its title and its content.
 */
class GameRulesItemAdapter : BaseQuickAdapter<GameRulesItem, BaseViewHolder>(R.layout.item_game_rules) {

    override fun convert(helper: BaseViewHolder?, item: GameRulesItem?) {
        if (helper != null && item != null) {
            helper.setText(R.id.title_tv, item.title)
            helper.setText(R.id.content_tv, item.content)
        }
    }
}
