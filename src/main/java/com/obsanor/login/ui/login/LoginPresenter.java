/*
 * Drives the phone login and phone-binding screen: loadData fetches the nation list and, when
 * binding, guide text on a worker thread and posts them to the view. sendPhoneCode chains two
 * requests: a recaptcha request supplies a key, then a send-code request uses that key with the
 * area code and number, and on success the view opens the code page. A listener registered in the
 * constructor and removed in onDestroy reacts to third-party login results, closing the UI or
 * sending the user to bind a phone. The mAct and mView null checks let late callbacks end quietly
 * after teardown.
 */
package com.obsanor.login.ui.login;

import app.helpers.CommonUtils;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.RunTime;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.model.GuideInfo;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.config.ConfigLogic;
import com.obsanor.login.GameUserMgr;
import com.obsanor.login.R;
import com.obsanor.login.logic.PhoneAreaLogic;
import com.obsanor.login.logic.PhoneLogic;
import com.obsanor.login.network.AppConfigResponse;
import com.obsanor.login.network.RecaptchaRequest;
import com.obsanor.login.network.RecaptchaResponse;
import com.obsanor.login.network.SendCodeRequest;
import com.obsanor.login.network.SendCodeResponse;
import com.obsanor.login.service.LoginService;
import com.obsanor.report.LoginReport;
import com.obsanor.report.task.WithdrawReport;

import java.util.List;

public class LoginPresenter extends BasePresenter<LoginContract.View> implements LoginContract.Presenter {

    public static final String TAG = "LoginPresenter";
    /**
     * Minimum accepted phone length; checkPhoneNumLen rejects "123" (3 < 4) and accepts "1234".
     */
    public static final int PHONE_NUM_LEN_LESS = 4;

    /**
     * Used to fetch message strings; onDestroy sets it to null, so pending network callbacks check
     * it before use.
     */
    public Activity mAct;
    /**
     * Set through setSelectNationInfo; when still null, sendPhoneCode uses "+91" as the area code.
     */
    public AppConfigResponse.Nation mNationInfo;
    // 是否正在发送验证码，防止用户重复点击发送多次请求
    public boolean isSendingCode = false;
    /**
     * Set by loadData; picks the "bind_phone" or "login" label for the get-code click report.
     */
    public boolean isBindPhone;
    /**
     * Only the value "redeem_login" matters here, adding a withdraw report on a successful login.
     */
    public String mFrom;

    /**
     * Handles results only for type 2 and type 3, which sendLogReport reports as Facebook and
     * Google logins; other types are just logged.
     */
    public LoginOrBindListener mLoginOrBindListener = new LoginOrBindListener() {
        @Override
        public void onLoginOrBindFail(int type, boolean isLogin, int status, String msg) {
            LogUtil.i(TAG, "onLoginOrBindFail -> type:" + type + ", is login:" + isLogin
                    + ", status:" + status + ", msg:" + msg);
            // Failures of other types are logged but never shown to the user.
            if (type == 3 || type == 2) {
                String showMsg = LoginService.getStatusToMsg(mAct, status, msg);
                showPhoneErrMsg(showMsg);
            }
        }

        @Override
        public void onLoginOrBindSuc(int type, boolean isLogin) {
            LogUtil.i(TAG, "onLoginOrBindSuc -> type:" + type + ", is login:" + isLogin);
            // Reporting runs before the user lookup, so success is reported even when no user is
            // found below.
            sendLogReport(type, isLogin);

            // fb/gg登录成功后，判断是否绑定手机号
            // 如果绑定手机号，直接退出，返回登录成功结果
            // 如果没有绑定手机号，跳转到绑定手机号页
            if (type == 2 || type == 3) {
                GameCenterUser user = GameUserMgr.getInstance().getGameCenterUser();
                // Without a user object nothing closes the screen, so the UI stays open.
                if (user == null) {
                    return;
                }

                if (user.isPhoneBind()) {
                    // 手机号绑定了，直接通知结果，并返回

                    if (mView != null) {
                        mView.closeUiAndOk();
                    }
                } else {
                    // 手机未绑定

                    if (mView != null) {
                        mView.closeUiAndOkToBindPhone();
                    }
                }
            }
        }
    };

    public PhoneAreaLogic mPhoneAreaLogic;

    /**
     * Registration here must be paired with onDestroy, or the service keeps a reference to this
     * presenter.
     */
    public LoginPresenter(Activity act, LoginContract.View view) {
        super(view);
        mAct = act;
        LoginService.getInstance().addLoginOrBindListener(mLoginOrBindListener);
        mPhoneAreaLogic = new PhoneAreaLogic();
    }

    @Override
    public void loadData(boolean isBindPhone, String from) {
        this.isBindPhone = isBindPhone;
        mFrom = from;
        // 加载区域列表
        loadPhoneAreaList();
        if (isBindPhone) {
            // 加载引导绑定手机相关内容
            loadBindPhoneGuideInfo();
        }
    }

    private void loadBindPhoneGuideInfo() {
        // Config is read and parsed off the main thread, and only the view update is posted to the
        // UI thread; empty JSON leaves the guide untouched.
        ThreadManager.runWorkThread(() -> {
            String guideBindPhoneJson = ConfigLogic.getInstance().getGuideBindPhoneInfo();
            if (!TextUtils.isEmpty(guideBindPhoneJson)) {
                // 解析字符串，得到guide bind info
                final GuideInfo guideInfo = GsonUtils.parseJsonObject(guideBindPhoneJson, GuideInfo.class);
                // 切到主线程
                ThreadManager.runUIThread(() -> {
                    if (mView != null) {
                        mView.setBindPhoneGuideInfo(guideInfo);
                    }
                });
            }
        });
    }

    private void loadPhoneAreaList() {
        // 在工作线程加载区域列表
        ThreadManager.runWorkThread(() -> {
            if (mPhoneAreaLogic != null) {
                // The callback may hand back null or an empty list; setNationList drops both.
                mPhoneAreaLogic.loadPhoneAreaList(list -> LoginPresenter.this.setNationList(list));
            }
        });
    }

    /**
     * Second step of sendPhoneCode; the number sent is the area code joined to the local number,
     * e.g. "+91" and "98765" give "+9198765". Both callbacks clear isSendingCode, ending the lock
     * taken in sendPhoneCode.
     */
    private void sendCodeRequest(String key, String recaptcha, String phone, String strMcc) {
        SendCodeRequest.newRequest(RunTime.isDebug, CommonUtils.concatStrings(strMcc, phone), strMcc, key,
                "", new BaseRequestWrapper.ResponseListener<SendCodeResponse>() {
                    @Override
                    public void onResponseSuccess(SendCodeResponse response, Object requestExtraData, boolean sameAsCache) {
                        isSendingCode = false;
                        if (response == null || mAct == null) {
                            // An empty message makes showPhoneErrMsg fall back to the network
                            // error string.
                            showPhoneErrMsg("");
                            return;
                        }
                        if (!response.isSuc()) {
                            String msg = response.getMsg();
                            String showMsg = LoginService.getStatusToMsg(mAct, response.getStatus(), msg);
                            showPhoneErrMsg(showMsg);
                            return;
                        }
                        // 打开验证码页面
                        if (mView != null) {
                            // Area code, number, key and recaptcha are stored before the code page
                            // opens, and only when a view still exists.
                            PhoneLogic.getInstance().setInfo(strMcc, phone, key, recaptcha);
                            mView.openCodeActivity(strMcc, phone, key, recaptcha);
                        }
                    }

                    @Override
                    public void onResponseFailure(Exception exception, Object requestExtraData) {
                        isSendingCode = false;
                        LogUtil.e(exception);
                        showPhoneErrMsg("");
                    } // end onFail
                }).sendRequest();
    }

    @Override
    public void setSelectNationInfo(AppConfigResponse.Nation selectNation) {
        this.mNationInfo = selectNation;
    }

    @Override
    public void sendPhoneCode(final String phone) {
        if (!checkPhoneNumLen(phone)) return;
        // Blocks repeat taps while a recaptcha or send-code request is still in flight.
        if (isSendingCode) {
            return;
        }

        // Every early exit in the recaptcha callbacks clears this flag; on the success path it
        // stays set until sendCodeRequest's callbacks clear it.
        isSendingCode = true;
        RecaptchaRequest.newRequest(RunTime.isDebug, new BaseRequestWrapper.ResponseListener<RecaptchaResponse>() {
            @Override
            public void onResponseSuccess(RecaptchaResponse response, Object requestExtraData, boolean sameAsCache) {
                if (response == null || mAct == null) {
                    isSendingCode = false;
                    showPhoneErrMsg("");
                    return;
                }

                if (!response.isSuc()) {
                    isSendingCode = false;
                    String msg = response.getMsg();
                    String showMsg = LoginService.getStatusToMsg(mAct, response.getStatus(), msg);
                    showPhoneErrMsg(showMsg);
                    return;
                }

                final String key = response.getKey();
                String recaptcha = response.getRecaptcha();
                // Only the key is required; an empty recaptcha value is still passed on.
                if (TextUtils.isEmpty(key)) {
                    isSendingCode = false;
                    showPhoneErrMsg("");
                    return;
                }

                // 区域码，未选择时默认 +91
                String strMcc = mNationInfo != null ? mNationInfo.getMcc() : "+91";

                // 发送验证码
                sendCodeRequest(key, recaptcha, phone, strMcc);
            }

            @Override
            public void onResponseFailure(Exception exception, Object requestExtraData) {
                isSendingCode = false;
                LogUtil.e(exception);
                showPhoneErrMsg("");
            }
        }).sendRequest();

        // 点击日志
        if (isBindPhone) {
            LoginReport.loginGetCodeBtn("bind_phone");
        } else {
            LoginReport.loginGetCodeBtn("login");
        }
    }

    /**
     * An empty message is replaced by the network error string; if the activity is already gone,
     * the message is dropped.
     */
    private void showPhoneErrMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            // 页面已销毁时无法取默认文案
            if (mAct == null) {
                return;
            }
            msg = mAct.getString(R.string.network_err);
        }
        if (mView != null) {
            mView.setPhoneErrMsg(msg);
        }
    }

    // 判断手机号是否正确
    // true手机号大于等于4位
    @Override
    public boolean checkPhoneNumLen(String phone) {
        // Null and "" fail through isEmpty before the length test.
        if (TextUtils.isEmpty(phone) || phone.length() < PHONE_NUM_LEN_LESS) {
            return false;
        } else {
            return true;
        }
    }

    private void setNationList(List<AppConfigResponse.Nation> nationList) {
        if (nationList == null || nationList.isEmpty()) {
            return;
        }

        if (mView != null) {
            mView.setNationList(nationList);
        }
    }

    /**
     * Type 2 is reported as Facebook and type 3 as Google; the redeem report needs both a login,
     * not a bind, and mFrom equal to "redeem_login".
     */
    private void sendLogReport(int type, boolean isLogin) {
        // 第三方登录
        if (type == 2) {
            LoginReport.facebookLogin();
        } else if (type == 3) {
            LoginReport.googleLogin();
        }

        if (isLogin
                && "redeem_login".equals(mFrom)) {
            WithdrawReport.redeemLoginSuc();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the activity first makes callbacks still in flight exit early instead of
        // fetching strings from a destroyed screen.
        mAct = null;
        LoginService.getInstance().removeLoginOrBindListener(mLoginOrBindListener);
        super.onDestroy();
    }
}
