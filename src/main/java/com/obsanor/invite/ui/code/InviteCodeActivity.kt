/*
 * Screen where the user types an invite code to bind, or declines to give one. onCreate builds the
 * presenter and wires the submit, cancel and back clicks to it, and results come back through the
 * InviteCodeContract.View callbacks. Every edit in the code field runs checkCodeValid, which
 * enables the submit button only for a plausible code that is not the user's own. The user's own
 * code comes from ISPTaskMgr's user task info, so that info must be loaded before this screen can
 * accept a code.
 */
package com.obsanor.invite.ui.code

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.ClickUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.invite.R
import com.obsanor.invite.widget.InviteCodeEt
import com.obsanor.report.GameReport
import com.obsanor.task.common.appjoint.ISPTaskMgr

@BindEventBus
class InviteCodeActivity : BaseSaveInfoActivity(), View.OnClickListener, InviteCodeContract.View,
        TextWatcher {
    /**
     * Set once in initPresenter and replaceable through setPresenter; while it is null, clicks are
     * silently ignored because of the safe calls.
     */
    private var mPresenter: InviteCodeContract.Presenter? = null
    private var mTitleIv: TextView? = null
    private var mBackView: View? = null
    private var mTitleLayout: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUiStatusBar()
        // The layout must be set before initView and initListener, because both look up views with
        // findViewById and would get null otherwise.
        setContentView(R.layout.act_invite_code)
        initPresenter()
        initView()
        initListener()
        GameReport.pageShowInputInviteCode()
    }

    private fun initPresenter() {
        // The guard keeps a presenter that was already injected through setPresenter instead of
        // replacing it.
        if (mPresenter == null) {
            mPresenter = InviteCodePresenter(this, this)
        }
    }

    private fun initView() {
        mTitleIv = findViewById(R.id.top_title_text)
        mBackView = findViewById(R.id.top_title_back)
        mTitleLayout = findViewById(R.id.title_layout)

        mTitleIv?.setText(R.string.invite_code_title)
        processStatusBarHeight(mTitleLayout)
    }

    private fun initListener() {
        findViewById<TextView>(R.id.submit_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        // Registering the activity as the TextWatcher is what drives afterTextChanged, and so the
        // submit button's enabled state.
        findViewById<InviteCodeEt>(R.id.invite_code_view)?.setTextChangedListener(this)
        mBackView?.setOnClickListener(this)
    }

    override fun onDestroy() {
        // Tearing down the presenter first clears its view reference, so a network response that
        // arrives after this point makes no calls into the destroyed activity.
        mPresenter?.onDestroy()
        findViewById<InviteCodeEt>(R.id.invite_code_view)?.clear();
        super.onDestroy()
    }

    override fun finishActivity() {
        finish();
    }

    override fun showBindSuccess() {
        ToastUtil.showToastLong(this, R.string.invite_code_success)
        finish();
    }

    override fun showToastError(resId: Int) {
        ToastUtil.showToastLong(this, resId)
    }

    override fun setBindErrorTip(tip: String?) {
        // A null or empty tip falls back to the generic unknown-error text, and both branches wrap
        // the text in the same invite_code_error_format string.
        if (tip.isNullOrEmpty()) {
            findViewById<TextView>(R.id.error_iv)?.text = this.getString(R.string.invite_code_error_format,
                    this.getString(R.string.withdraw_err_unknown))
        } else {
            findViewById<TextView>(R.id.error_iv)?.text = this.getString(R.string.invite_code_error_format,
                    tip)
        }
    }

    override fun getPresenter(): InviteCodeContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: InviteCodeContract.Presenter?) {
        mPresenter = presenter
    }

    override fun onClick(v: View?) {
        // When ClickUtil.isFastClick reports a fast click, the whole click is dropped, which keeps
        // one tap from sending the same request twice.
        if (ClickUtil.isFastClick()) {
            return
        }

        when (v?.id) {
            R.id.submit_tv -> {
                // The raw text, possibly null, is passed on as it is; the presenter repeats its
                // own format and own-code checks before it sends anything.
                mPresenter?.submit(findViewById<InviteCodeEt>(R.id.invite_code_view)?.getTextStr())
            }
            R.id.cancel_tv -> {
                mPresenter?.noReferralCode()
            }
            R.id.top_title_back -> {
                onBackPressed()
            }
        }
    }

    /**
     * Returns true only if the code is non-empty, has at least 6 characters, the user's own code
     * is known and the two differ. For example, "12345" returns false without a tip, and typing
     * "ABC123" when the own code is "ABC123" returns false and shows the "mine code" tip.
     */
    private fun checkCodeValid(): Boolean {
        val code = findViewById<InviteCodeEt>(R.id.invite_code_view)?.getTextStr()
        if (code.isNullOrEmpty()) {
            return false
        }
        if (code.length < 6) {
            return false
        }

        val obj = ISPService.getService(ISPTaskMgr::class.java).getUserTaskInfo();
        val oldCode = if (obj == null) null else obj.code
        if (oldCode.isNullOrEmpty()) {
            // 不应该到这一步，不让下一步走了
            setBindErrorTip(getString(R.string.withdraw_err_unknown))
            return false
        }
        if (oldCode == code) {
            setBindErrorTip(getString(R.string.invite_code_input_mine_code))
            return false
        }
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Runs after every edit, so the button state always matches the current field text.
     */
    override fun afterTextChanged(s: Editable?) {
        val button = findViewById<TextView>(R.id.submit_tv)
        button?.isEnabled = checkCodeValid();
    }

    companion object {
        /**
         * With a null context nothing is started.
         */
        fun launch(context: Context?) {
            context?.startActivity(Intent(context, InviteCodeActivity::class.java))
        }
    }
}
