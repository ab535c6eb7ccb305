/*
 * Lets the user enter a Paytm number twice, checks the pair on every edit, and sends it for
 * binding after a confirmation dialog. A change in either field runs afterTextChanged, which
 * checks for empty input, then a length of ten characters, then equality, and sets the error text
 * and the save button to match. Save runs the same three checks before opening PaytmConfirmDialog,
 * and its confirm callback checks again before passing the first field's text to the presenter.
 * The presenter answers through bindSuccess, which closes the screen, or bindError, which clears
 * both fields. onDestroy detaches the watchers and the dialog listener and releases the presenter.
 */
package com.obsanor.task.withdraw.ui.paytm

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.obsanor.base.event.BindEventBus
import com.obsanor.base.ui.BaseSaveInfoActivity
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ToastUtil
import com.obsanor.config.ConfigLogic
import com.obsanor.report.GameReport
import com.obsanor.task.withdraw.R

/**
 * <pre>
 *     desc   : 绑定Paytm
 * </pre>
 */
@BindEventBus
class PaytmActivity : BaseSaveInfoActivity(), View.OnClickListener, TextWatcher, PaytmConfirmDialog.OnClickListener, PaytmContract.View {

    companion object {
        val TAG = LogUtil.Tag("PaytmActivity")
        /**
         * Returns without doing anything when context is null; otherwise starts this screen with
         * an explicit intent.
         */
        fun launch(context: Context?) {
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, PaytmActivity::class.java))
        }
    }

    /**
     * Created anew each time save passes its checks; its listener is cleared on confirm and on
     * destroy.
     */
    private var mDialog: PaytmConfirmDialog? = null
    private lateinit var mDesTv: TextView
    private lateinit var mBackBtn: ImageView
    private lateinit var mNumberEt: EditText
    private lateinit var mConfirmNumberEt: EditText
    private lateinit var mSaveBtn: Button
    private lateinit var mErrorTv: TextView

    /**
     * Created once in initPresenter; setPresenter can also replace it.
     */
    private var mPresenter: PaytmContract.Presenter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_paytm)
        // Views must be bound before listeners are attached to them and before the presenter can
        // call back into them.
        initView()
        initListener()
        initPresenter()
        GameReport.pageShowPaytm()
    }

    private fun initView() {
        val titleTv = findViewById<TextView>(R.id.top_title_text)
        mBackBtn = findViewById(R.id.top_title_back)
        mNumberEt = findViewById(R.id.number_et)
        mConfirmNumberEt = findViewById(R.id.number_et2)
        mSaveBtn = findViewById(R.id.save_btn)
        mErrorTv = findViewById(R.id.error_tv)
        mDesTv = findViewById(R.id.paytm_des_tv)
        titleTv.setText(R.string.paytm_title)
        // The configured note replaces the layout's description only when it is present and
        // non-empty; a null or empty note keeps the default text.
        ConfigLogic.getInstance().paytmNote?.let {
            if (it.isNotEmpty()) {
                mDesTv.text = it
            }
        }
    }

    private fun initListener() {
        mBackBtn.setOnClickListener(this)
        mSaveBtn.setOnClickListener(this)
        mNumberEt.addTextChangedListener(this)
        mConfirmNumberEt.addTextChangedListener(this)
    }

    private fun initPresenter() {
        if (mPresenter == null) {
            mPresenter = PaytmPresenter(this, this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the watchers and the dialog listener stops callbacks into this activity once it
        // is destroyed.
        mNumberEt.removeTextChangedListener(this)
        mConfirmNumberEt.removeTextChangedListener(this)
        mDialog?.setOnClickListener(null)
        mDialog?.dialog?.dismiss()
        mPresenter?.onDestroy()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.top_title_back -> {
                onBackPressed()
            }
            R.id.save_btn -> processSave()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The first failing check decides the state. Empty input clears the error and keeps save
     * disabled, so a half-filled form shows no error. For example, "12345" in both fields gives
     * the invalid tip, "1234567890" against "1234567891" gives the mismatch tip, and two identical
     * ten-character entries clear the error and enable save.
     */
    override fun afterTextChanged(s: Editable?) {
        if (checkNull()) {
            mErrorTv.text = null
            mSaveBtn.isEnabled = false
        } else if (checkLength()) {
            mErrorTv.setText(R.string.paytm_error_tip_invalid)
            mSaveBtn.isEnabled = false
        } else if (checkEquals()) {
            mErrorTv.setText(R.string.paytm_error_tip_not_match)
            mSaveBtn.isEnabled = false
        } else {
            mErrorTv.text = null
            mSaveBtn.isEnabled = true
        }
    }

    override fun getPresenter(): PaytmContract.Presenter? {
        return mPresenter
    }

    override fun setPresenter(presenter: PaytmContract.Presenter?) {
        mPresenter = presenter
    }

    override fun bindSuccess() {
        ToastUtil.showToastLong(this, R.string.paytm_bind_success)
        finish()
    }

    override fun bindError(resId: Int) {
        ToastUtil.showToastLong(this, resId)
        // Clearing the fields runs afterTextChanged again, which disables save.
        mNumberEt.text.clear()
        mConfirmNumberEt.text.clear()
    }

    /**
     * The listener is detached before dismissing, so another confirm tap reaches nothing. The
     * checks are repeated before the number goes to the presenter.
     */
    override fun onConfirm() {
        mDialog?.setOnClickListener(null)
        mDialog?.dismiss()
        if (!checkNull() && !checkLength() && !checkEquals()) {
            // Only the first field is sent, because the checks above require the second field to
            // be identical.
            mPresenter?.onConfirm(mNumberEt.text.toString())
        } else {
            ToastUtil.showToastLong(this, R.string.withdraw_err_unknown)
        }
    }

    /**
     * Save is normally enabled only when the checks pass, but they are repeated here before the
     * dialog opens.
     */
    private fun processSave() {
        if (!checkNull() && !checkLength() && !checkEquals()) {
            mDialog = PaytmConfirmDialog(this)
            mDialog?.setOnClickListener(this)
            mDialog?.setNumber(mNumberEt.text.toString())
            mDialog?.show()
        } else {
            ToastUtil.showToastLong(this, R.string.withdraw_err_unknown)
        }
    }

    /**
     * Each of the three checks returns true when the input fails it, so callers negate all of
     * them.
     */
    private fun checkNull(): Boolean {
        return (mNumberEt.text.isNullOrEmpty() || mConfirmNumberEt.text.isNullOrEmpty())
    }

    private fun checkLength(): Boolean {
        // Counts characters rather than digits, so any ten characters pass this check.
        return (mNumberEt.text.length != 10 || mConfirmNumberEt.text.length != 10)
    }

    private fun checkEquals(): Boolean {
        return !TextUtils.equals(mNumberEt.text, mConfirmNumberEt.text)
    }
}
