/*
 * Shows the slot game's rules as HTML text with an image, sized by the dialog_rules dimensions. It
 * closes only through its close icon or by being cancelled. The content is fetched while
 * createContentView builds the view. The rule text and image are read from SlotConfigLogic on a
 * background coroutine, then applied on the main thread. If the configured text is empty, the
 * bundled slot_rule string is used instead.
 */
package com.obsanor.slot.ui.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import app.helpers.CommonUtils

import com.obsanor.base.LoadImageUtil
import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.widget.BaseDialog
import com.obsanor.config.SlotConfigLogic
import com.obsanor.slot.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 游戏提示
 */

class SlotRulesDialog(context: Context) : BaseDialog(context), View.OnClickListener {
    private var mTipTv: TextView? = null
    private var mRuleIv: ImageView? = null
    private var mCloseIv: ImageView? = null


    private fun initListener() {
        mCloseIv?.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mCloseIv = view.findViewById(R.id.close_iv)
        mTipTv = view.findViewById(R.id.slot_rule_text)
        mRuleIv = view.findViewById(R.id.slot_rule_im)
        loadInfo()
    }

    private fun loadInfo() {
        // Only the SlotConfigLogic reads run on the default dispatcher; all view updates are made
        // in the nested main-thread launch.
        GlobalScope.launch {
            val sText = SlotConfigLogic.slotRuleText
            val sImg = SlotConfigLogic.slotRuleImg
            GlobalScope.launch(Dispatchers.Main) {
                // TextUtils.isEmpty treats null and "" alike, so either one selects the slot_rule
                // fallback.
                if (!TextUtils.isEmpty(sText)) {
                    mTipTv?.text = AndroidUtil.fromHtml(sText)
                } else {
                    mTipTv?.text = AndroidUtil.fromHtml(context.getString(R.string.slot_rule))
                }
                // The image is loaded from sImg whichever text branch was taken.
                LoadImageUtil.loadImage(context, sImg, mRuleIv)
            }
        }
    }


    /**
     * Height and width come from dimension resources read through CommonUtils.getDialogResources,
     * not from the screen size.
     */
    override fun getDialogHeight(): Int {
        return CommonUtils.getDialogResources(dialog, "mDialog", "mDialog.context")
            .getDimensionPixelSize(R.dimen.dialog_rules_height)
    }

    override fun createContentView(): View {
        val view: View = dialog.layoutInflater.inflate(R.layout.dialog_slot_rules, null)
        initView(view)
        initListener()
        return view
    }

    override fun getDialogWidth(): Int {
        return CommonUtils.getDialogResources(dialog, "mDialog", "mDialog.context")
            .getDimensionPixelSize(R.dimen.dialog_rules_width)
    }


    override fun configureWindow() {
        super.configureWindow()
        dialog.setCancelable(true)
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick()) return
        when (v?.id) {
            R.id.close_iv -> {
                dismiss()
            }
        }
    }


}
