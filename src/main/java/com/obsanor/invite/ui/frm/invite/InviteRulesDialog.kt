/*
 * A cancelable dialog that shows the invite rules as a titled list of steps and a block of HTML
 * rules text. createContentView inflates the layout and calls initView, which binds the views,
 * attaches an empty step adapter, starts loadInfo and reports the page view; initListener then
 * wires the close icon. loadInfo reads and parses the rules JSON on a worker thread and hands the
 * parsed RulesStep to the UI thread, which fills the titles, the step list and the rules text.
 * Taps on the close icon dismiss the dialog unless ClickUtil reports a fast repeat click.
 */
package com.obsanor.invite.ui.frm.invite

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obsanor.base.util.AndroidUtil
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.ThreadManager
import com.obsanor.base.widget.BaseDialog
import com.obsanor.base.widget.StopScrollLayoutManager
import com.obsanor.config.InviteConfigLogic
import com.obsanor.invite.R
import com.obsanor.invite.adapter.rules.RulesStepAdapter
import com.obsanor.invite.model.RulesStep
import com.obsanor.report.GameReport

class InviteRulesDialog(context: Context) : BaseDialog(context), View.OnClickListener {

    private var mCloseIv: ImageView? = null
    private var mTipIv : TextView? = null
    private var mRulesInfoTv : TextView? = null
    private var mStepListView: RecyclerView? = null
    private var mStepTitleTv: TextView? = null
    private var mAdapter: RulesStepAdapter? = null
    private var mRulesInfoTitleTv: TextView? = null
    /**
     * Only the close icon gets a click listener, so onClick handles only close_iv; this must run
     * after initView, or mCloseIv is still null and nothing is wired.
     */
    private fun initListener() {
        if (mCloseIv != null)
            mCloseIv!!.setOnClickListener(this)
    }

    private fun initView(view: View) {
        mCloseIv = view.findViewById(R.id.close_iv)
        mTipIv = view.findViewById(R.id.rules_tip_tv)
        mRulesInfoTv = view.findViewById(R.id.rules_info_tv)
        mStepListView = view.findViewById(R.id.step_list)
        mStepTitleTv = view.findViewById(R.id.step_title_tv)
        mRulesInfoTitleTv = view.findViewById(R.id.rules_info_title_tv)

        // Nested scrolling is off, so the step list does not take scroll gestures from the
        // dialog's outer layout.
        mStepListView?.layoutManager = StopScrollLayoutManager(view.context)
        mStepListView?.isNestedScrollingEnabled = false

        // The adapter starts without data; loadInfo fills it later with setData once the rules are
        // parsed.
        mAdapter = RulesStepAdapter(view.context, null)
        mStepListView?.adapter = mAdapter

        loadInfo()

        GameReport.pageShowInviteRule()
    }

    /**
     * Resolves the rules with two fallbacks: an empty or null config string is replaced by the
     * bundled invite_friends_rules_info string, and if parsing the chosen text yields null, the
     * bundled string is parsed instead.
     */
    private fun loadInfo() {
        ThreadManager.runWorkThread(Runnable {
            var content = InviteConfigLogic.inviteRules
            if (content.isNullOrEmpty()) {
                content = mContext.getString(R.string.invite_friends_rules_info)
            }
            var rulesStep: RulesStep? = GsonUtils.parseJsonObject(
                content,
                RulesStep::class.java
            )
            if (rulesStep == null) {
                rulesStep = GsonUtils.parseJsonObject(
                    mContext.getString(R.string.invite_friends_rules_info),
                    RulesStep::class.java
                )
            }
            // Views may only be touched on the UI thread; every access is null-safe, so a missing
            // steps or rules section leaves that title or text empty instead of failing.
            ThreadManager.runUIThread(Runnable {
                mStepTitleTv?.text = rulesStep?.steps?.title
                // A null or empty step list hides the RecyclerView; otherwise null entries are
                // dropped before the list reaches the adapter, so a list of three entries with one
                // null shows two rows.
                if (rulesStep?.steps?.list.isNullOrEmpty()) {
                    mStepListView?.visibility = View.GONE
                } else {
                    mStepListView?.visibility = View.VISIBLE

                    mAdapter?.setData(rulesStep?.steps?.list?.filterNotNull()?.toMutableList())
                }

                mRulesInfoTitleTv?.setText(rulesStep?.rules?.title)
                // The rules content is rendered as HTML, so tags in the config string become
                // formatting instead of literal text.
                mRulesInfoTv?.text =
                    AndroidUtil.fromHtml(
                        rulesStep?.rules?.content
                    )
            })
        })
    }

    /**
     * Height and width come from dimension resources, converted to whole pixels for the current
     * screen density.
     */
    override fun getDialogHeight(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.dialog_rules_height)
    }

    override fun createContentView(): View {
        val view = mDialog.layoutInflater.inflate(R.layout.dialog_invite_rules, null)
        initView(view)
        initListener()
        return view
    }

    override fun getDialogWidth(): Int {
        return mDialog.context.resources.getDimensionPixelSize(R.dimen.dialog_rules_width)
    }

    override fun configureWindow() {
        super.configureWindow()
        // Cancelable lets the back key close the dialog as well as the close icon.
        mDialog.setCancelable(true)
    }

    override fun onClick(v: View?) {
        if (ClickUtil.isFastClick())
            return
        if (v?.id == R.id.close_iv) {
            dismiss()
        }
    }
}
