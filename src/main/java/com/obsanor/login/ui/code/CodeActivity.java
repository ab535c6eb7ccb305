/*
 * Screen where the user enters the verification code sent to a phone, for either login or phone
 * binding. It is started for a result, with the number, country code, key, recaptcha token, mode
 * and source in its extras. onCreate finds the views, attaches listeners, then initData reads the
 * extras and creates a CodePresenter. From then on the presenter drives the screen through the
 * CodeContract.View callbacks: error text, resend countdown, auto-filled code and closing with
 * RESULT_OK. The fourth typed character submits the code automatically; the login button and
 * resend link also forward to the presenter.
 */
package com.obsanor.login.ui.code;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.util.AbstractEditWatcher;
import com.obsanor.login.R;
import com.obsanor.login.widget.VerifyCodeEt;
import com.obsanor.report.GameReport;
import com.obsanor.report.LoginReport;

@BindEventBus
public class CodeActivity extends BaseSaveInfoActivity implements CodeContract.View, View.OnClickListener  {
    /**
     * Extra keys shared by launch and initData; renaming one without the other means the value is
     * no longer read back.
     */
    public static final String RECAPTCHA = "recaptcha";
    public static final String PHONE = "phone";
    public static final String NATION_CODE = "nation_code";
    public static final String KEY = "key";
    public static final String SHOW_SKIP = "show_skip";
    public static final String BIND_PHONE = "bind_phone";
    public static final String FROM = "from";

    public ImageView mBackIm;
    public TextView mCodeMsgTv;
    public VerifyCodeEt mVerifyCodeEt;
    public TextView mErrMsgTv;
    public TextView mLoginBtnTv;
    public TextView mTitleTv;
    public TextView mResendCodeTv;
    public CodeContract.Presenter mPresenter;
    public boolean isBindPhone = false;
    public String mFrom;

    /**
     * Uses startActivityForResult so the caller learns of success through the RESULT_OK set in
     * closeUiAndOk. A null activity does nothing.
     */
    public static void launch(Activity activity, int requestCode, String nationCode,
                              String phone, String key, String recaptcha,
                              boolean isBindPhone,
                              boolean isShowSkip, String from){
        if(null == activity) return;
        Intent intent = new Intent(activity, CodeActivity.class);
        intent.putExtra(NATION_CODE, nationCode);
        intent.putExtra(PHONE, phone);
        intent.putExtra(KEY, key);
        intent.putExtra(RECAPTCHA, recaptcha);
        intent.putExtra(SHOW_SKIP, isShowSkip);
        intent.putExtra(BIND_PHONE, isBindPhone);
        intent.putExtra(FROM, from);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Order matters: initListener attaches to views found by initView, and initData writes into
     * those views and creates the presenter they call.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_code);
        initView();
        initListener();
        initData();
    }

    /**
     * Results are passed to the presenter, which hands them to its CodeReceiverLogic; this is how
     * the SMS user-consent result reaches code capture.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(null != mPresenter) mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The presenter's teardown (listener removal, receiver clearing, dropping its activity
     * reference) runs before the Activity's own destroy.
     */
    @Override
    public void onDestroy() {
        if(null != mPresenter) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private void initView() {
        mBackIm = findViewById(R.id.top_title_back);
        mBackIm.setVisibility(View.VISIBLE);
        mTitleTv = findViewById(R.id.top_title_text);
        mTitleTv.setText(R.string.login_title);
        mCodeMsgTv = findViewById(R.id.tvTips);
        mVerifyCodeEt = findViewById(R.id.verifyCodeEt);
        mErrMsgTv = findViewById(R.id.tvErrorTips);
        mLoginBtnTv = findViewById(R.id.code_login_btn);
        mResendCodeTv = findViewById(R.id.tvResend);
    }

    private void initListener(){
        mBackIm.setOnClickListener(this);
        mLoginBtnTv.setOnClickListener(this);
        mResendCodeTv.setOnClickListener(this);
        // Submission fires as soon as the text is exactly 4 characters long: typing the fourth
        // digit highlights the button and calls sendVerifyCode, and deleting back to 3 restores
        // the inactive look. Each edit, including clearVerifyCode, also clears the error text.
        mVerifyCodeEt.addTextChangedListener(new AbstractEditWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                boolean canLogin = mVerifyCodeEt.getTextStr().length() == 4;
                if(canLogin) {
                    mLoginBtnTv.setBackgroundResource(R.drawable.bg_game_play_btn);
                    mLoginBtnTv.setTextColor(getResources().getColor(R.color.color_common_text));
                    sendVerifyCode();
                }else{
                    mLoginBtnTv.setBackgroundResource(R.drawable.selector_amount_radio_normal);
                    mLoginBtnTv.setTextColor(getResources().getColor(R.color.text_color_white));
                }

                showErrMsg("");
            }
        });
    }

    /**
     * Trims the text before forwarding. The presenter ignores anything that is not exactly 4
     * characters, and also ignores calls while a request is pending.
     */
    private void sendVerifyCode(){
        if(null != mPresenter){
            mPresenter.sendVerifyCode(mVerifyCodeEt.getTextStr().trim());
        }
    }

    private void initData(){
        Intent intent = getIntent();
        if(null == intent) return;
        String nationCode = intent.getStringExtra(NATION_CODE);
        String phone = intent.getStringExtra(PHONE);
        String key = intent.getStringExtra(KEY);
        String recaptcha = intent.getStringExtra(RECAPTCHA);
        // showSkip defaults to true when the extra is missing. The title changes to verify_account
        // only when skip is hidden and the screen is in bind mode.
        boolean showSkip = intent.getBooleanExtra(SHOW_SKIP, true);
        isBindPhone = intent.getBooleanExtra(BIND_PHONE, false);
        mFrom = intent.getStringExtra(FROM);
        mCodeMsgTv.setText(String.format(getString(R.string.send_code_msg), CommonUtils.concatStrings(nationCode,phone)));
        if(!showSkip && isBindPhone) {
            mTitleTv.setText(R.string.verify_account);
        }
        // The presenter hands itself to this view through setPresenter.
        if(null == mPresenter) new CodePresenter(this, this);
        // Must come after presenter creation and before any submission, because it stores the
        // number and key that sendVerifyCode uses and starts SMS code capture.
        mPresenter.setPhone(phone, nationCode, key, recaptcha, isBindPhone);
        mPresenter.setFrom(mFrom);

        GameReport.gamePageShowOtp();
    }

    @Override
    public void onClick(View view) {
        // Back arrow and system back send the same report before closing, labelled by mode.
        if(view.getId() == R.id.top_title_back) {
            backToLoginActReport();
            finish();
        }else if(view.getId() == R.id.code_login_btn) {
            sendVerifyCode();
        }else if(view.getId() == R.id.tvResend) {
            if (mPresenter != null) {
                mPresenter.resendCode();
            }
        }
    }

    /**
     * The only path that sets RESULT_OK; any other way out of the screen leaves the default
     * result.
     */
    @Override
    public void closeUiAndOk() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void showErrMsg(String msg) {
        mErrMsgTv.setText(msg);
    }

    @Override
    public void clearVerifyCode() {
        if(null != mVerifyCodeEt){
            mVerifyCodeEt.clearText();
        }
    }

    @Override
    public void setPresenter(CodeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public CodeContract.Presenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void setMsgCode(String code) {
        mVerifyCodeEt.setTextStr(code);
    }

    /**
     * Example: time 30 fills resend_code_in_s with 30 and greys the link. Taps still reach
     * resendCode, but the presenter ignores them until it allows a resend.
     */
    @Override
    public void setResendCodeTime(int time) {
        mResendCodeTv.setText(String.format(getString(R.string.resend_code_in_s), time));
        mResendCodeTv.setTextColor(ContextCompat.getColor(this, R.color.color_9E9E9E));
    }

    /**
     * Shown together with the presenter setting isCanResend, so the restored look and a working
     * resend match.
     */
    @Override
    public void showCanResend() {
        mResendCodeTv.setText(R.string.resend_code);
        mResendCodeTv.setTextColor(ContextCompat.getColor(this, R.color.resend_code_color));
    }

    @Override
    public void onBackPressed() {
        backToLoginActReport();
        super.onBackPressed();
    }

    /**
     * Sends the otp back-button report with "bind_phone" or "login", depending on the mode read
     * from the extras.
     */
    private void backToLoginActReport() {
        if (isBindPhone) {
            LoginReport.otpBackBtn("bind_phone");
        } else {
            LoginReport.otpBackBtn("login");
        }
    }

}
