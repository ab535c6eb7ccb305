/*
 * Shows the game rules as a vertical list: creating the content inflates the layout, attaches an
 * empty GameRulesItemAdapter with a linear layout manager, then loads the rules. Loading parses
 * the GameConfig.rules JSON into GameRulesItem objects off the main thread and hands the list to
 * the adapter on the main thread. Tapping close or outside the dialog dismisses it.
 */
package com.obsanor.main.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.util.expandTouchArea
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.widget.BaseDialog
import com.obsanor.config.GameConfig
import com.obsanor.main.R
import com.obsanor.main.adapter.rules.GameRulesItemAdapter
import com.obsanor.main.model.GameRulesItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GameRulesDialog(context: Context) : BaseDialog(context){
    private var mCloseIv: ImageView? = null
    private var mList: RecyclerView? = null
    private var mAdapter: GameRulesItemAdapter? = null

    private fun initListener() {
        mCloseIv?.setOnClickListener {
            dismiss()
        }
    }

    private fun initView(view: View?) {
        mList = view?.findViewById(R.id.rules_rv)
        mCloseIv = view?.findViewById(R.id.close_iv)
        // Enlarges the close icon's tap area by 10, in whatever unit expandTouchArea uses.
        mCloseIv?.run { expandTouchArea(10) }
        mAdapter = GameRulesItemAdapter()
        mList?.adapter = mAdapter
        mList?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * The outer GlobalScope coroutine runs the parsing on the default dispatcher and the inner one
     * switches to the main thread for the adapter; neither is tied to the dialog, so dismissing it
     * does not cancel them.
     */
    private fun loadData() {
        GlobalScope.launch {
            val list = GsonUtils.parseJsonList(GameConfig.rules, GameRulesItem::class.java)
            GlobalScope.launch(Dispatchers.Main) {
                mAdapter?.setNewData(list)
            }
        }
    }

    override fun createContentView(): View {
        val rootView = dialog.layoutInflater.inflate(R.layout.dialog_game_rules, null)
        initView(rootView)
        initListener()
        // Must follow initView, because the main-thread update goes through mAdapter, which
        // initView creates.
        loadData()
        return rootView
    }

    override fun getDialogHeight(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_rules_height)
    }

    override fun getDialogWidth(): Int {
        return dialog.context.resources
            .getDimensionPixelSize(R.dimen.dialog_rules_width)
    }

    override fun configureWindow() {
        super.configureWindow()
        dialog?.setCanceledOnTouchOutside(true)
    }
}
