/*
 * Runs the code-entry logic. The constructor registers a LoginOrBindListener with LoginService and
 * starts the resend countdown kept in PhoneLogic. setPhone stores the target number and starts SMS
 * capture through CodeReceiverLogic and SmsRetriever user consent. A 4-character code goes to
 * LoginService.onGetPhoneInfo, guarded by isRequesting. The result comes back through the
 * listener, which reports and closes the view on type 1 success, or clears the code and shows an
 * error on type 1 failure. Resend is allowed once the countdown reaches zero or a send fails, and
 * onDestroy unregisters the listener and receivers.
 */
package com.obsanor.login.ui.code;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.RunTime;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.LogUtil;
import com.obsanor.login.GameUserMgr;
import com.obsanor.login.R;
import com.obsanor.login.logic.CodeReceiverLogic;
import com.obsanor.login.logic.PhoneLogic;
import com.obsanor.login.network.SendCodeRequest;
import com.obsanor.login.network.SendCodeResponse;
import com.obsanor.login.service.LoginService;
import com.obsanor.report.LoginReport;
import com.obsanor.report.task.EarnMoneyReport;
import com.obsanor.report.task.WithdrawReport;

public class CodePresenter extends BasePresenter<CodeContract.View> implements CodeContract.Presenter {
    public static final String TAG = "CodePresenter";
    public String mFrom;

    public String mPhone;
    public String mNationCode;
    public String mKey;
    public String mRecaptcha;
    public boolean isBindPhone;

    /**
     * isCanResend becomes true when the countdown reaches 0 or a send fails, and is cleared when a
     * resend starts. isRequesting stays true from a submission until any listener callback.
     */
    public boolean isCanResend = false;
    public boolean isRequesting = false;

    public CodeReceiverLogic mCodeReceiverLogic;
    /**
     * Set to null in onDestroy; callbacks that need a Context check it first.
     */
    public Activity mAct;

    /**
     * Only type 1 results change this screen, but every callback resets isRequesting so another
     * code can be submitted. Example: a failure with status 4001 clears the entered code and shows
     * the server message; most other statuses show network_err.
     */
    public LoginOrBindListener mLoginOrBindListener = new LoginOrBindListener() {
        @Override
        public void onLoginOrBindFail(int type, boolean isLogin, int status, String msg) {
            LogUtil.i(TAG, "onLoginOrBindFail -> type:" + type + ", is login:" + isLogin +
                    ", status:" + status + ", msg:" + msg);
            if(type == 1) {
                String showMsg = LoginService.getStatusToMsg(mAct, status, msg);

                if(null != mView) {
                    mView.clearVerifyCode();
                }

                showPhoneErrMsg(showMsg);
            }

            isRequesting = false;
        }

        @Override
        public void onLoginOrBindSuc(int type, boolean isLogin) {
            LogUtil.i(TAG, "onLoginOrBindSuc -> type:" + type + ", is login:" + isLogin);

            sendLogReport(isLogin);

            if(type == 1) {
                if (isBindPhone) {
                    LoginReport.phoneLogin("bind_phone");
                } else {
                    LoginReport.phoneLogin("login");
                }

                if(null != mView) mView.closeUiAndOk();

                PhoneLogic.getInstance().clear();
                PhoneLogic.getInstance().resetCallBk();
            }

            isRequesting = false;
        }

        @Override
        public void onLogout() {
            isRequesting = false;
        }
    };

    /**
     * Registration here is paired with removal in onDestroy. showTimeNum runs at once, so the
     * countdown is visible as soon as the screen opens.
     */
    public CodePresenter(@NonNull Activity act, @NonNull CodeContract.View baseView) {
        super(baseView);

        LoginService.getInstance().addLoginOrBindListener(mLoginOrBindListener);

        mAct = act;

        showTimeNum();
    }

    /**
     * The request gets the country code joined to the number. The number, key and given recaptcha
     * are stored in PhoneLogic only after a successful response, and then the countdown restarts.
     * A failure, a null response or an unsuccessful status sets isCanResend again so the user can
     * retry.
     */
    private void sendCodeRequest(String key, String recaptcha, final String phone, String nationCode) {
        final String fullPhone = CommonUtils.concatStrings(nationCode,phone);

        SendCodeRequest.newRequest(RunTime.isDebug, fullPhone, nationCode, key,"",
                new BaseRequestWrapper.ResponseListener<SendCodeResponse>(){

                    @Override
                    public void onResponseFailure(Exception exception, Object context) {
                        LogUtil.e(exception);

                        showPhoneErrMsg("");

                        isCanResend = true;
                    }

                    @Override
                    public void onResponseSuccess(SendCodeResponse obj, Object context, boolean fromCache) {

                        // A null response allows a resend but shows no message.
                        if(null == obj) {
                            isCanResend = true;
                            return;
                        }

                        if(!obj.isSuc()) {
                            // If the screen is already destroyed, it returns here with no message
                            // and without setting isCanResend.
                            if(null == mAct) return;
                            String showMsg = LoginService.getStatusToMsg(mAct, obj.getStatus(), obj.getMsg());

                            showPhoneErrMsg(showMsg);

                            isCanResend = true;

                            return;
                        }

                        PhoneLogic.getInstance().setInfo(nationCode, phone, key, recaptcha);

                        restartTimeNum();
                    }
                }).sendRequest();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(null != mCodeReceiverLogic) mCodeReceiverLogic.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        mAct = null;

        if(null != mCodeReceiverLogic) mCodeReceiverLogic.clear();

        PhoneLogic.getInstance().resetCallBk();

        LoginService.getInstance().removeLoginOrBindListener(mLoginOrBindListener);
        super.onDestroy();
    }

    /**
     * Ignored until a resend is allowed. The flag is cleared before the request, so a double tap
     * sends only one request. Resend passes an empty recaptcha.
     */
    @Override
    public void resendCode() {
        if(!isCanResend) {
            return;
        }

        isCanResend = false;
        sendCodeRequest(mKey, "" , mPhone, mNationCode);

        if(isBindPhone) {
            LoginReport.otpAgainBtn("bind_phone");
        } else {
            LoginReport.otpAgainBtn("login");
        }
    }

    /**
     * Restarting re-registers the tick callback, paints the current value and calls startTimeNum
     * again.
     */
    private void restartTimeNum() {
        showTimeNum();
    }

    /**
     * The redeem report fires only for a login from "redeem_login". The task report fires for
     * "task_login" only when the current user has a bound phone.
     */
    private void sendLogReport(boolean isLogin) {
        if(isLogin && "redeem_login".equals(mFrom)) {
            WithdrawReport.redeemLoginSuc();
        }

        if("task_login".equals(mFrom)) {
            GameCenterUser user = GameUserMgr.getInstance().getGameCenterUser();
            if(null != user && user.isPhoneBind()) {
                EarnMoneyReport.gcNewPhoneSuc();
            }
        }
    }

    /**
     * Example: "123" is ignored. A second 4-character code sent while a request is pending is also
     * ignored until a listener callback clears isRequesting.
     */
    @Override
    public void sendVerifyCode(String code) {
        LogUtil.i(TAG, "send code  -> length:" + (code == null ? 0 : code.length()));
        if (TextUtils.isEmpty(code) || code.length() != 4) {
            return;
        }

        if(isRequesting) {
            return;
        }

        isRequesting = true;

        LoginService.getInstance().onGetPhoneInfo(mPhone, mNationCode, code);
    }

    @Override
    public void setFrom(String from) {
        mFrom = from;
    }

    /**
     * Needs a live mAct, because receiver registration and the SmsRetriever client both use it.
     * Passing null to startSmsUserConsent accepts a message from any sender, and captured codes
     * are written into the field through setMsgCode. The task listeners only log.
     */
    @Override
    public void setPhone(String phone, String nationCode, String key, String recaptcha, boolean isBindPhone) {
        mPhone = phone;
        mNationCode = nationCode;
        mKey  = key;
        mRecaptcha = recaptcha;
        this.isBindPhone = isBindPhone;

        mCodeReceiverLogic = new CodeReceiverLogic();
        mCodeReceiverLogic.registerReceiver(mAct);
        mCodeReceiverLogic.setCodeCallBk(code -> {
            if(null != mView) {
                mView.setMsgCode(code);
            }
            return null;
        });
        Task<Void> task = SmsRetriever.getClient(mAct).startSmsUserConsent(null);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtil.e(TAG, "task on Success.");
            }
        });
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                LogUtil.e(TAG, "task on Fail.");
            }
        });
    }

    /**
     * An empty message becomes network_err. If the activity is already gone, nothing is shown.
     */
    private void showPhoneErrMsg(String msg) {
        String showMsg = msg;

        if(TextUtils.isEmpty(showMsg)) {
            if(null == mAct) return;
            showMsg = mAct.getString(R.string.network_err);
        }

        if(null != mView) {
            mView.showErrMsg(showMsg);
        }
    }

    /**
     * Handles one countdown value. Example: 25 shows "resend in 25"; 0 or less shows the resend
     * link and enables resendCode.
     */
    private void setCurShowTimeNum(@NonNull Integer maxTime) {

        if(maxTime <= 0) {
            if(null != mView) {
                mView.showCanResend();
            }

            isCanResend = true;
        } else {
            if(null != mView) {
                mView.setResendCodeTime(maxTime);
            }
        }
    }

    /**
     * The current value is painted before startTimeNum, so the screen shows the remaining time
     * right away instead of waiting for the first tick.
     */
    private void showTimeNum() {
        PhoneLogic.getInstance().setTimeCountCallBk(seconds -> {
            setCurShowTimeNum(seconds);
            return null;
        });

        setCurShowTimeNum(PhoneLogic.getInstance().getCurTimeNum());

        PhoneLogic.getInstance().startTimeNum();
    }
}
