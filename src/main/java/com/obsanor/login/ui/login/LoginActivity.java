/*
 * Phone login or bind screen. onCreate reads the mode flags and source from the intent, builds the
 * Facebook and Google services, finds the views, wires the listeners, then creates the presenter
 * and asks it to load data. The presenter drives the screen through LoginContract.View: it fills
 * the nation list, shows the bind guide and error text, and opens the code screen under
 * REQUEST_CODE_VERIFY. A RESULT_OK from that screen closes this one with RESULT_OK; every other
 * activity result goes to both sign-in services. onDestroy releases the presenter and both
 * services.
 */
package com.obsanor.login.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.model.GuideInfo;
import com.obsanor.base.ui.BaseSaveInfoActivity;
import com.obsanor.base.util.AbstractEditWatcher;
import com.obsanor.login.R;
import com.obsanor.login.adapter.PhoneAreaAdapter;
import com.obsanor.login.network.AppConfigResponse;
import com.obsanor.login.service.FaceBookLoginService;
import com.obsanor.login.service.GoogleLoginService;
import com.obsanor.login.service.LoginService;
import com.obsanor.login.ui.code.CodeActivity;
import com.obsanor.report.GameReport;
import com.obsanor.report.LoginReport;

import java.util.List;

/**
 * Phone login screen, also used to bind a phone. The user picks a nation code and enters a number;
 * the code screen opened from here finishes the login or bind. In login mode Facebook and Google
 * sign-in are offered too.
 */
@BindEventBus
public class LoginActivity extends BaseSaveInfoActivity implements LoginContract.View, View.OnClickListener {
    /**
     * These extra keys are written by launch and read back in onCreate.
     */
    public static final String SHOW_SKIP = "show_skip";
    public static final String BIND_PHONE = "bind_phone";
    public static final String IN_TEST_AB = "in_test_ab";
    public static final String FROM = "from";

    /**
     * Request code of the code screen. It must differ from GoogleLoginService.RC_SIGN_IN and from
     * the Facebook SDK's request codes.
     */
    public static final int REQUEST_CODE_VERIFY = 102;

    public ImageView mBackIm;
    public TextView mTitleTv;
    public TextView mSkipTv;
    public View mGuideLayout;
    public TextView mGuideAmountTv;
    public TextView mGuideContentTv;
    public TextView mAreaCodeTv;
    public EditText mPhoneEt;
    public RecyclerView mAreaListRv;
    public TextView mErrMsgTv;
    public TextView mGetCodeTv;
    public View mThirdLayout;
    public TextView mFacebookTv;
    public TextView mGoogleTv;
    public TextView mPrivacyTv;

    public PhoneAreaAdapter mPhoneAreaAdapter;
    public LoginContract.Presenter mPresenter;
    public FaceBookLoginService mFaceBookLoginService;
    public GoogleLoginService mGoogleLoginService;

    public boolean isShowSkip;
    public boolean isBindPhone;
    public String mFrom;

    /**
     * A null context is ignored. A context that is not an Activity starts the screen in a new task.
     */
    public static void launch(Context context, boolean isShowSkip, boolean isBindPhone,
                              boolean isInTestAB, String from) {
        if (null == context) return;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(SHOW_SKIP, isShowSkip);
        intent.putExtra(BIND_PHONE, isBindPhone);
        intent.putExtra(IN_TEST_AB, isInTestAB);
        // from may be null; getStringExtra then returns null for mFrom.
        intent.putExtra(FROM, from);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        Intent intent = getIntent();
        isShowSkip = intent.getBooleanExtra(SHOW_SKIP, false);
        isBindPhone = intent.getBooleanExtra(BIND_PHONE, false);
        mFrom = intent.getStringExtra(FROM);
        boolean isInTestAB = intent.getBooleanExtra(IN_TEST_AB, false);
        // The services are built before initView because initView asks the Google service whether
        // it is available.
        mFaceBookLoginService = new FaceBookLoginService(this, isInTestAB);
        mGoogleLoginService = new GoogleLoginService(this, isInTestAB);
        // Order matters here. initListener needs the views and the adapter made in initView, and
        // initData needs the listeners in place before the presenter starts pushing data.
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mBackIm = findViewById(R.id.top_title_back);
        mTitleTv = findViewById(R.id.top_title_text);
        mSkipTv = findViewById(R.id.login_skip);
        mGuideLayout = findViewById(R.id.login_guide_layout);
        mGuideAmountTv = findViewById(R.id.login_guide_amount);
        mGuideContentTv = findViewById(R.id.login_guide_content);
        mAreaCodeTv = findViewById(R.id.login_area_code);
        mPhoneEt = findViewById(R.id.login_phone_et);
        mAreaListRv = findViewById(R.id.login_area_list);
        mErrMsgTv = findViewById(R.id.login_err_tips);
        mGetCodeTv = findViewById(R.id.login_get_code_btn);
        mThirdLayout = findViewById(R.id.login_third_layout);
        mFacebookTv = findViewById(R.id.login_facebook_btn);
        mGoogleTv = findViewById(R.id.login_google_btn);
        mPrivacyTv = findViewById(R.id.login_privacy);

        mTitleTv.setText(isBindPhone ? R.string.bind_phone_title : R.string.login_title);
        mSkipTv.setVisibility(isShowSkip ? View.VISIBLE : View.GONE);
        // Third-party sign-in is offered only for a login; a bind is for a user who is already in.
        mThirdLayout.setVisibility(isBindPhone ? View.GONE : View.VISIBLE);
        // In login mode the Google button is still hidden when the service reports it unavailable.
        mGoogleTv.setVisibility(mGoogleLoginService.available() ? View.VISIBLE : View.GONE);

        // The adapter starts empty, and setNationList fills it once the presenter has the nations.
        mPhoneAreaAdapter = new PhoneAreaAdapter(this, null);
        mAreaListRv.setLayoutManager(new LinearLayoutManager(this));
        mAreaListRv.setAdapter(mPhoneAreaAdapter);
    }

    private void initListener() {
        mBackIm.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
        mAreaCodeTv.setOnClickListener(this);
        mGetCodeTv.setOnClickListener(this);
        mFacebookTv.setOnClickListener(this);
        mGoogleTv.setOnClickListener(this);
        mPrivacyTv.setOnClickListener(this);
        // Picking a nation passes it to the presenter, shows its mcc code in the area field and
        // closes the list.
        mPhoneAreaAdapter.setOnPhoneAreaSelect(info -> {
            if (null != mPresenter) mPresenter.setSelectNationInfo(info);
            mAreaCodeTv.setText(info.getMcc());
            mAreaListRv.setVisibility(View.GONE);
        });
        mPhoneEt.addTextChangedListener(new AbstractEditWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // This only restyles the button from the presenter's length check; with no
                // presenter yet it keeps the inactive look. A click still goes to sendPhoneCode
                // whatever the style.
                boolean canSend = null != mPresenter && mPresenter.checkPhoneNumLen(getPhone());
                if (canSend) {
                    mGetCodeTv.setBackgroundResource(R.drawable.bg_game_play_btn);
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.color_common_text));
                } else {
                    mGetCodeTv.setBackgroundResource(R.drawable.selector_amount_radio_normal);
                    mGetCodeTv.setTextColor(getResources().getColor(R.color.text_color_white));
                }
                // Any edit clears the earlier error text.
                setPhoneErrMsg("");
            }
        });
    }

    private void initData() {
        // The presenter hands itself to this view through setPresenter.
        if (null == mPresenter) new LoginPresenter(this, this);
        mPresenter.loadData(isBindPhone, mFrom);

        // A page-show event is reported for the active mode, tagged with the source.
        if (isBindPhone) {
            GameReport.gamePageShowBindPhone(mFrom);
        } else {
            GameReport.gamePageShowLogin(mFrom);
        }
    }

    private String getPhone() {
        // The same trimmed value feeds both the length check and the send request.
        return mPhoneEt.getText().toString().trim();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_title_back) {
            finish();
        } else if (id == R.id.login_skip) {
            // Skip is reported only in bind mode; in both modes it closes the screen without a
            // result.
            if (isBindPhone) LoginReport.bindPhoneSkipBtn();
            finish();
        } else if (id == R.id.login_area_code) {
            // Tapping the area code toggles the nation list open or shut.
            mAreaListRv.setVisibility(mAreaListRv.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.login_get_code_btn) {
            if (null != mPresenter) mPresenter.sendPhoneCode(getPhone());
        } else if (id == R.id.login_facebook_btn) {
            LoginReport.loginFacebookBtn();
            mFaceBookLoginService.login();
        } else if (id == R.id.login_google_btn) {
            LoginReport.loginGoogleBtn();
            mGoogleLoginService.loginGoogle();
        } else if (id == R.id.login_privacy) {
            LoginService.getInstance().openPrivacyH5(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is checked first, so a code-screen result is never passed on to the sign-in
        // services.
        if (requestCode == REQUEST_CODE_VERIFY) {
            // The code screen returns RESULT_OK only after the login or bind succeeded.
            if (resultCode == Activity.RESULT_OK) closeUiAndOk();
            return;
        }
        // Every other request code is handed to both services.
        mGoogleLoginService.onActivityResult(requestCode, resultCode, data);
        mFaceBookLoginService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // The presenter and both services are released before super.onDestroy.
        if (null != mPresenter) mPresenter.onDestroy();
        mFaceBookLoginService.destroy();
        mGoogleLoginService.destroy();
        super.onDestroy();
    }

    @Override
    public void closeUiAndOk() {
        // The caller sees RESULT_OK, meaning the login or bind succeeded.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void closeUiAndOkToBindPhone() {
        // The bind screen is opened with the same skip flag and source before this screen
        // finishes, so the user moves straight on to binding.
        LoginService.getInstance().openBindPhoneUi(this, isShowSkip, mFrom);
        closeUiAndOk();
    }

    /**
     * A null guide leaves the guide hidden.
     */
    @Override
    public void setBindPhoneGuideInfo(GuideInfo guideInfo) {
        // Once shown, the guide stays visible; a later null does not hide it.
        if (null == guideInfo) return;
        mGuideAmountTv.setText(guideInfo.getAmount());
        mGuideContentTv.setText(guideInfo.getContent());
        mGuideLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void openCodeActivity(String nationCode, String phone, String key, String recaptcha) {
        // The code screen also gets both mode flags and the source; its result comes back through
        // onActivityResult.
        CodeActivity.launch(this, REQUEST_CODE_VERIFY, nationCode, phone, key, recaptcha,
                isBindPhone, isShowSkip, mFrom);
    }

    @Override
    public void setPhoneErrMsg(String msg) {
        // An empty string clears the message.
        mErrMsgTv.setText(msg);
    }

    @Override
    public void setNationList(List<AppConfigResponse.Nation> nationList) {
        mPhoneAreaAdapter.setDataList(nationList);
    }

    /**
     * Called from the LoginPresenter constructor, before initData uses mPresenter.
     */
    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public LoginContract.Presenter getPresenter() {
        // This is null until the presenter's constructor has called setPresenter in initData.
        return mPresenter;
    }
}
