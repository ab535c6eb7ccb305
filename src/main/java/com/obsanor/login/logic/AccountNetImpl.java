/*
 * Runs the account network calls: detail reload, logout, phone binding, phone and third-party
 * login, and avatar and profile updates. Each outcome updates the shared user in GameUserMgr and
 * is reported to every LoginOrBindListener that LoginService holds. Success callbacks check in a
 * fixed order: a null response, then a non-success status, then a missing payload, and only then
 * store the user and notify. The token-carrying calls other than logout send a token-invalid
 * status to handleTokenInvalid instead of notifying. InitUserInfoLogic is created lazily, handles
 * local user loading and guest login, and must exist before toGuestLogin does anything.
 */
package com.obsanor.login.logic;

import app.helpers.CommonUtils;

import android.text.TextUtils;

import com.ixnobex.feature.network.okhttp.BaseRequestWrapper.ResponseListener;
import com.ixnobex.library.base.CommonEnv;
import com.obsanor.base.AppLocalSaveUtil;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.RunTime;
import com.obsanor.base.event.TokenInvalidEvent;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ToastUtil;
import com.obsanor.login.GameUserMgr;
import com.obsanor.login.R;
import com.obsanor.login.network.account.AccountDetailRequest;
import com.obsanor.login.network.account.AccountDetailResponse;
import com.obsanor.login.network.account.LogoutRequest;
import com.obsanor.login.network.account.LogoutResponse;
import com.obsanor.login.network.account.PhoneBindRequest;
import com.obsanor.login.network.account.PhoneBindResponse;
import com.obsanor.login.network.account.PhoneLoginRequest;
import com.obsanor.login.network.account.PhoneLoginResponse;
import com.obsanor.login.network.account.ThirdLoginRequest;
import com.obsanor.login.network.account.ThirdLoginResponse;
import com.obsanor.login.network.account.UpdateAvatarRequest;
import com.obsanor.login.network.account.UpdateAvatarResponse;
import com.obsanor.login.network.account.UserInfoUpdateRequest;
import com.obsanor.login.network.account.UserInfoUpdateResponse;
import com.obsanor.login.service.LoginService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号产生网络交互的相关逻辑实现。比如登录，登出等。
 *
 */

public class AccountNetImpl {
    // 初始化用户信息数据
    public InitUserInfoLogic mInitUserInfoLogic;
    public static final String TAG = "AccountNetImpl";

    /**
     * Guards logout against re-entry. It is set before the request and cleared in both callbacks,
     * so a second logout while one is in flight returns without sending anything.
     */
    public boolean isLogOuting = false;

    /**
     * The init logic is released only if it was ever created. The reference is kept afterwards, so
     * later calls reach the same instance.
     */
    public void destroy() {
        if (mInitUserInfoLogic != null) {
            mInitUserInfoLogic.destroy();
        }
    }

    /**
     * The order of steps matters. The toast is decided while GameUserMgr still holds the old user,
     * so the check must come before the user is cleared. Listeners then get a TokenInvalidEvent
     * through EventBus, and a guest login starts only if the init logic already exists.
     */
    public void handleTokenInvalid() {
        LogUtil.i(TAG, "handle token invalid.");

        // 清除校验数据，允许新的校验
        AppLocalSaveUtil.clearDidLoginAllow();

        if (GameUserMgr.getInstance().isLogin()) {
            ToastUtil.showToastLong(CommonEnv.getContext(), R.string.token_invalid_tip);
        }
        GameUserMgr.getInstance().setGameCenterUser(null);
        EventBus.getDefault().post(new TokenInvalidEvent());
        toGuestLogin();
    }

    /**
     * The delegate is created on first use, so it is never null when it is called here.
     */
    public boolean isLoadLocalUserInfoSuc() {
        initUserInfoLogic();

        return mInitUserInfoLogic.isLoadLocalUserInfoSuc();
    }

    /**
     * Reloads the account detail with the current token and reports the result under the key
     * "reload". Without a current user, nothing is sent and no listener is told.
     */
    public void loadInfoDetail() {
        GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
        if (gameCenterUser == null) {
            return;
        }

        AccountDetailRequest.newRequest(RunTime.isDebug, gameCenterUser.getToken(), new ResponseListener<AccountDetailResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                LogUtil.e(e);

                // Transport failures use status -1, which makes sendUserInfoUpdateNotify show the
                // generic network-error toast instead of the "Unknown" text.
                sendUserInfoUpdateNotify("reload", false, "Unknown", -1);
            }

            @Override
            public void onResponseSuccess(AccountDetailResponse response, Object tag, boolean fromCache) {
                if (response == null) {
                    sendUserInfoUpdateNotify("reload", false, "response is null.", -1);
                    return;
                }

                if (!response.isSuc()) {
                    // A token-invalid status skips the "reload" notification entirely; listeners
                    // learn of it only through the token-invalid flow.
                    if (response.getStatus() == RunTime.TOKEN_INVALID_VALUE) {
                        handleTokenInvalid();
                    } else {
                        sendUserInfoUpdateNotify("reload", false, response.getMsg(), response.getStatus());
                    }

                    return;
                }

                GameCenterUser gameCenterUser = response.getGameCenterUser();
                if (gameCenterUser == null) {
                    sendUserInfoUpdateNotify("reload", false, response.getMsg(), response.getStatus());
                    return;
                }
                // 设置登录成功状态
                GameUserMgr.getInstance().setGameCenterUser(gameCenterUser);

                // Every user-info notification in this class marks success with status 1 and an
                // empty message.
                sendUserInfoUpdateNotify("reload", true, "", 1);
            }
        }).sendRequest();
    }

    public void loadLocalUserInfo() {
        initUserInfoLogic();

        mInitUserInfoLogic.loadLocalUserInfo();
    }


    /**
     * Ends the session whether the server call succeeds or fails. Both callbacks clear the user,
     * call onLogout on every listener and fall back to guest login. A missing user returns before
     * isLogOuting is touched, so the flag never gets stuck.
     */
    public void logout() {
        GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
        if (gameCenterUser == null) {
            return;
        }
        if (isLogOuting) {
            return;
        }
        isLogOuting = true;
        // Among its other effects, this guarantees mInitUserInfoLogic exists, so toGuestLogin in
        // either callback actually starts a guest login.
        loginSucInitUserInfoLogic();
        LogoutRequest.newRequest(RunTime.isDebug, gameCenterUser.getToken(), new ResponseListener<LogoutResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                isLogOuting = false;
                LogUtil.e(e);

                // 清空内存
                GameUserMgr.getInstance().setGameCenterUser(null);
                sendLogoutNotify();
                toGuestLogin();
            }

            @Override
            public void onResponseSuccess(LogoutResponse response, Object tag, boolean fromCache) {

                isLogOuting = false;
                // 清空内存
                GameUserMgr.getInstance().setGameCenterUser(null);
                sendLogoutNotify();
                toGuestLogin();
            }
        }).sendRequest();
    }

    /**
     * Returns silently, with no notification, if any argument is empty or there is no current
     * user. The first request field is built with CommonUtils.concatStrings(phone, areaCode) in
     * that argument order.
     */
    public void phoneBind(String areaCode, String phone, String verifyCode) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            return;
        }
        GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
        if (gameCenterUser == null) {
            return;
        }
        PhoneBindRequest.newRequest(RunTime.isDebug, CommonUtils.concatStrings(phone, areaCode), phone, verifyCode, gameCenterUser.getToken(), new ResponseListener<PhoneBindResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                LogUtil.e(e);
                String errMsg = "";
                // The failure callback may receive a null exception; the message then stays empty,
                // and listeners get status -1 with "".
                if (e != null) {
                    errMsg = e.getMessage();
                }
                onPhoneBindFail(-1, errMsg);
            }

            @Override
            public void onResponseSuccess(PhoneBindResponse response, Object tag, boolean fromCache) {
                if (response == null) {
                    onPhoneBindFail(-1, "");
                    return;
                }

                if (!response.isSuc()) {
                    // With a token-invalid status, the bind-failure listeners are not called; only
                    // the token-invalid flow runs.
                    if (response.getStatus() == RunTime.TOKEN_INVALID_VALUE) {
                        handleTokenInvalid();
                    } else {
                        onPhoneBindFail(response.getStatus(), response.getMsg());
                    }

                    return;
                }

                GameCenterUser gameCenterUser = response.getGameCenterUser();
                if (gameCenterUser == null) {
                    onPhoneBindFail(-1, "");
                    return;
                }
                // 设置登录成功状态
                GameUserMgr.getInstance().setGameCenterUser(gameCenterUser);

                // A bind reports which=1 with isLogin=false. Phone login also uses which=1, so
                // only isLogin tells the two apart.
                onPhoneBindSuc();
            }
        }).sendRequest();
    }

    /**
     * Unlike phoneBind, this needs no current user and sends no token. A token-invalid status here
     * is reported as an ordinary login failure, not handled through handleTokenInvalid.
     */
    public void phoneLogin(String areaCode, String phone, String verifyCode) {
        if (TextUtils.isEmpty(areaCode) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) {
            return;
        }

        PhoneLoginRequest.newRequest(RunTime.isDebug,
                CommonUtils.concatStrings(phone, areaCode),
                phone, verifyCode, new ResponseListener<PhoneLoginResponse>() {
                    @Override
                    public void onResponseFailure(Exception e, Object tag) {
                        LogUtil.e(e);
                        String errMsg = "";
                        if (e != null) {
                            errMsg = e.getMessage();
                        }

                        onPhoneLoginFail(-1, errMsg);
                    }

                    @Override
                    public void onResponseSuccess(PhoneLoginResponse response, Object tag, boolean fromCache) {
                        if (response == null) {
                            onPhoneLoginFail(-1, "");
                            return;
                        }

                        if (!response.isSuc()) {
                            onPhoneLoginFail(response.getStatus(), response.getMsg());
                            return;
                        }

                        GameCenterUser gameCenterUser = response.getGameCenterUser();
                        if (gameCenterUser == null) {
                            onPhoneLoginFail(-1, "");
                            return;
                        }
                        // Runs before the new user is stored: it clears the did-login allowance
                        // and marks user init as successful. Listeners hear of the login only
                        // after both steps and the store are done.
                        loginSucInitUserInfoLogic();
                        // 设置登录成功状态
                        GameUserMgr.getInstance().setGameCenterUser(gameCenterUser);

                        onPhoneLoginSuc();
                    }
                }).sendRequest();
    }

    /**
     * All three arguments must be non-empty, or nothing is sent and no listener is told. identity
     * is final so the callbacks can pass it on, and it decides which provider code the listeners
     * receive.
     */
    public void thirdLogin(final String identity, final String token, String oaId) {
        if (TextUtils.isEmpty(identity) || TextUtils.isEmpty(token) || TextUtils.isEmpty(oaId)) {
            return;
        }
        ThirdLoginRequest.newRequest(RunTime.isDebug, identity, token, oaId, new ResponseListener<ThirdLoginResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                LogUtil.e(e);
                String errMsg = "";
                if (e != null) {
                    errMsg = e.getMessage();
                }
                onThirdLoginFail(-1, errMsg, identity);
            }

            @Override
            public void onResponseSuccess(ThirdLoginResponse response, Object tag, boolean fromCache) {
                if (response == null) {
                    onThirdLoginFail(-1, "", identity);
                    return;
                }

                if (!response.isSuc()) {
                    onThirdLoginFail(response.getStatus(), response.getMsg(), identity);
                    return;
                }

                GameCenterUser gameCenterUser = response.getGameCenterUser();
                if (gameCenterUser == null) {
                    onThirdLoginFail(-1, "", identity);
                    return;
                }
                // The init step and the order of steps are the same as in phoneLogin: init, then
                // store the user, then notify.
                loginSucInitUserInfoLogic();
                // 设置登录成功状态
                GameUserMgr.getInstance().setGameCenterUser(gameCenterUser);

                onThirdLoginSuc(identity);
            }
        }).sendRequest();
    }

    /**
     * Uploads the image at path with the current token. On success, only the returned URL is
     * written onto the current user object; the user itself is not replaced.
     */
    public void updateAvatar(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
        if (gameCenterUser == null) {
            return;
        }
        UpdateAvatarRequest.newRequest(RunTime.isDebug, path, gameCenterUser.getToken(), new ResponseListener<UpdateAvatarResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                LogUtil.e(e);

                sendUserInfoUpdateNotify("avatar", false, "Unknown", -1);
            }

            @Override
            public void onResponseSuccess(UpdateAvatarResponse response, Object tag, boolean fromCache) {
                if (response == null) {
                    sendUserInfoUpdateNotify("avatar", false, "The response is empty.", -1);
                    return;
                }

                if (!response.isSuc()) {
                    if (response.getStatus() == RunTime.TOKEN_INVALID_VALUE) {
                        handleTokenInvalid();
                    } else {
                        sendUserInfoUpdateNotify("avatar", false, response.getMsg(), response.getStatus());
                    }

                    return;
                }

                // An empty URL counts as a failure with status -1, so the user sees the generic
                // network-error toast even though the server reported success.
                String avatarUrl = response.getAvatar_url();
                if (TextUtils.isEmpty(avatarUrl)) {
                    sendUserInfoUpdateNotify("avatar", false, "The avagar url of response is empty.", -1);
                    return;
                }

                // The user is read again at response time, because logout or token invalidation
                // may have cleared it while the request was in flight. If it is now null, the URL
                // is dropped, but success is still reported.
                GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
                if (gameCenterUser != null) {
                    gameCenterUser.setAvatarUrl(avatarUrl);
                }

                sendUserInfoUpdateNotify("avatar", true, "", 1);
            }
        }).sendRequest();
    }

    /**
     * key is passed back unchanged to listeners so the caller can tell which field the update was
     * for. None of the arguments is checked; they go straight to the request.
     */
    public void updateInfo(String name, long gender, String birthday, final String key) {
        GameCenterUser gameCenterUser = GameUserMgr.getInstance().getGameCenterUser();
        if (gameCenterUser == null) {
            return;
        }

        UserInfoUpdateRequest.newRequest(RunTime.isDebug, name, gender, birthday, gameCenterUser.getToken(), new ResponseListener<UserInfoUpdateResponse>() {
            @Override
            public void onResponseFailure(Exception e, Object tag) {
                LogUtil.e(e);

                sendUserInfoUpdateNotify(key, false, "Unknown", -1);
            }

            @Override
            public void onResponseSuccess(UserInfoUpdateResponse response, Object tag, boolean fromCache) {
                // A null response ends the call with no listener callback and no toast, unlike the
                // other requests here.
                if (response == null) {
                    return;
                }

                if (!response.isSuc()) {
                    if (response.getStatus() == RunTime.TOKEN_INVALID_VALUE) {
                        handleTokenInvalid();
                    } else {
                        sendUserInfoUpdateNotify(key, false, response.getMsg(), response.getStatus());
                    }

                    return;
                }


                GameCenterUser gameCenterUser = response.getGameCenterUser();
                if (gameCenterUser == null) {
                    // A successful status without a user is reported as a failure, carrying the
                    // server's own message and status. If that message is empty, the generic toast
                    // is shown.
                    sendUserInfoUpdateNotify(key, false, response.getMsg(), response.getStatus());
                    return;
                }

                // 设置改变的信息
                GameUserMgr.getInstance().setGameCenterUser(gameCenterUser);

                sendUserInfoUpdateNotify(key, true, "", 1);
            }
        }).sendRequest();
    }

    /**
     * There is one instance per AccountNetImpl, created on first need and kept until this object
     * is gone.
     */
    private void initUserInfoLogic() {
        if (mInitUserInfoLogic == null) {
            mInitUserInfoLogic = new InitUserInfoLogic(this);
        }
    }

    /**
     * Clears the stored did-login allowance before marking init as successful, so the next login
     * check starts fresh.
     */
    private void loginSucInitUserInfoLogic() {
        AppLocalSaveUtil.clearDidLoginAllow();
        initUserInfoLogic();

        mInitUserInfoLogic.userInitSuc();
    }

    /**
     * Provider codes used across these notifiers: 1 is phone, 2 is "facebook" and 3 is "google".
     * isLogin=false means a bind, not a login.
     */
    private void onPhoneBindFail(int status, String msg) {
        LogUtil.i(TAG, "onPhoneBindFail -> status:" + status + ", msg:" + msg);

        sendLoginOrBindFailNotify(1, false, status, msg);
    }

    private void onPhoneBindSuc() {
        LogUtil.i(TAG, "onPhoneBindSuc -> ");

        sendLoginOrBindSucNotify(1, false);
    }

    private void onPhoneLoginFail(int status, String msg) {
        LogUtil.i(TAG, "onPhoneLoginFail -> status:" + status + ", msg:" + msg);

        sendLoginOrBindFailNotify(1, true, status, msg);
    }

    private void onPhoneLoginSuc() {
        LogUtil.i(TAG, "onPhoneLoginSuc -> ");

        sendLoginOrBindSucNotify(1, true);
    }

    /**
     * Identities other than "facebook" and "google" are logged but reach no listener. For example,
     * identity "google" with status 5 calls onLoginOrBindFail(3, true, 5, msg).
     */
    private void onThirdLoginFail(int status, String msg, String identity) {
        LogUtil.i(TAG, "onThirdLoginFail -> status:" + status + ", msg:" + msg + ", identity:" + identity);

        if ("facebook".equals(identity)) {
            sendLoginOrBindFailNotify(2, true, status, msg);
        } else if ("google".equals(identity)) {
            sendLoginOrBindFailNotify(3, true, status, msg);
        }
    }

    private void onThirdLoginSuc(String identity) {
        LogUtil.i(TAG, "onThirdLoginSuc -> , identity:" + identity);

        if ("facebook".equals(identity)) {
            sendLoginOrBindSucNotify(2, true);
        } else if ("google".equals(identity)) {
            sendLoginOrBindSucNotify(3, true);
        }
    }

    /**
     * Listeners are called in list order on the calling thread. A null or empty list means nothing
     * happens.
     */
    private void sendLoginOrBindFailNotify(int which, boolean isLogin, int status, String msg) {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (LoginOrBindListener listener : list) {
            listener.onLoginOrBindFail(which, isLogin, status, msg);
        }
    }

    private void sendLoginOrBindSucNotify(int which, boolean isLogin) {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (LoginOrBindListener listener : list) {
            listener.onLoginOrBindSuc(which, isLogin);
        }
    }

    private void sendLogoutNotify() {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LoginOrBindListener listener : list) {
            listener.onLogout();
        }
    }

    /**
     * The guest login outcome is reported as a user-init result through onUserInitRes, not as a
     * login or bind event.
     */
    public void onGuestLoginFail(int status, String msg) {
        LogUtil.i(TAG, "onGuestLoginFail -> status:" + status + ", msg:" + msg);

        sendUserInitFailNotify(status, msg);
    }

    public void onGuestLoginSuc() {
        LogUtil.i(TAG, "onGuestLoginSuc ->");

        sendUserInitSucNotify();
    }

    private void sendUserInitFailNotify(int status, String msg) {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LoginOrBindListener listener : list) {
            listener.onUserInitRes(false, status, msg);
        }
    }

    private void sendUserInitSucNotify() {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }
        for (LoginOrBindListener listener : list) {
            // Success uses status 1 and an empty message, the same convention as the user-info
            // notifications.
            listener.onUserInitRes(true, 1, "");
        }
    }

    /**
     * The toast comes after all listeners are called and only on failure. With no listeners, the
     * method returns early and no toast is shown either. For example, msg "" or status -1 shows
     * the network_err string, while msg "Name taken" with status 5 shows that text.
     */
    public void sendUserInfoUpdateNotify(String key, boolean suc, String msg, int status) {
        List<LoginOrBindListener> list = LoginService.getInstance().getLoginOrBindListenerList();
        if (list == null || list.isEmpty()) {
            return;
        }

        for (LoginOrBindListener listener : list) {
            listener.onUserInfoUpdate(key, suc, msg, status);
        }

        if (!suc) {
            if (TextUtils.isEmpty(msg) || status == -1) {
                ToastUtil.showToastLong(RunTime.getInstance().getAppContext(), R.string.network_err);
            } else {
                ToastUtil.showToastLong(RunTime.getInstance().getAppContext(), msg);
            }
        }
    }

    /**
     * Does nothing until the init logic has been created by isLoadLocalUserInfoSuc,
     * loadLocalUserInfo, logout or a successful login.
     */
    private void toGuestLogin() {
        if (mInitUserInfoLogic != null) {
            mInitUserInfoLogic.guestLogin();
        }
    }
}
