/*
 * Central entry point for account work: it lazily creates a single AccountNetImpl that every
 * server-facing method goes through, and it keeps a list of LoginOrBindListener objects that
 * screens add and remove. Each method that reaches AccountNetImpl calls initAccountNetImpl first,
 * so any of them can be the first call made. destroy clears the listeners and calls destroy on the
 * current AccountNetImpl but keeps the reference, so later calls reuse that same object. The UI
 * helpers launch LoginActivity in login or phone-binding mode. userLogoutSuc signs the top
 * activity out of the Google and Facebook helpers.
 */
package com.obsanor.login.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.ObjectFileUtil;
import com.obsanor.base.RunTime;
import com.obsanor.base.appjoint.ISPMainMgr;
import com.obsanor.base.appjoint.ISPWebMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ThreadManager;
import com.obsanor.login.GameUserMgr;
import com.obsanor.login.R;
import com.obsanor.login.ThirdInfo;
import com.obsanor.login.logic.AccountNetImpl;
import com.obsanor.login.ui.login.LoginActivity;
import com.obsanor.login.util.ImageToBase64Util;

import java.util.ArrayList;
import java.util.List;

public class LoginService {

    /**
     * Created lazily by the first addLoginOrBindListener call and null until then, so any reader
     * must check for null or use getLoginOrBindListenerList.
     */
    public List<LoginOrBindListener> mLoginOrBindListenerList;

    public AccountNetImpl mAccountNetImpl;

    /**
     * Initialization-on-demand holder: the instance is built when Holder is first touched, which
     * happens on the first getInstance call, and JVM class initialization runs that creation once.
     */
    public static class Holder {
        public static LoginService instance = new LoginService();
    }

    public static LoginService getInstance() {
        return Holder.instance;
    }

    /**
     * A null listener is ignored, and a listener already in the list (by equals) is not added
     * again, so it appears at most once.
     */
    public void addLoginOrBindListener(LoginOrBindListener listener) {
        if(null == listener) {
            return;
        }

        if(null == mLoginOrBindListenerList) {
            mLoginOrBindListenerList = new ArrayList<>();
        }

        if(!mLoginOrBindListenerList.contains(listener)) {
            mLoginOrBindListenerList.add(listener);
        }
    }

    public void clearUserInfo() {
        ObjectFileUtil.deleteUserInfo();
    }

    public void destroy() {
        if(null != mLoginOrBindListenerList) mLoginOrBindListenerList.clear();

        if(null != mAccountNetImpl) mAccountNetImpl.destroy();
    }

    /**
     * Returns null rather than an empty list when nothing is registered. Otherwise it returns a
     * copy, so a caller iterating it is not disturbed if a listener removes itself during the
     * loop.
     */
    public List<LoginOrBindListener> getLoginOrBindListenerList() {
        if(null == mLoginOrBindListenerList || mLoginOrBindListenerList.isEmpty()) {
            return null;
        }

        return new ArrayList<>(mLoginOrBindListenerList);
    }

    public void handleTokenInvalid() {
        initAccountNetImpl();

        mAccountNetImpl.handleTokenInvalid();
    }

    private void initAccountNetImpl() {
        if(null == mAccountNetImpl) {
            mAccountNetImpl = new AccountNetImpl();
        }
    }

    public boolean isLoadLocalUserInfoSuc() {
        initAccountNetImpl();
        return mAccountNetImpl.isLoadLocalUserInfoSuc();
    }

    public void loadLocalUserInfo() {
        initAccountNetImpl();
        mAccountNetImpl.loadLocalUserInfo();
    }

    public void loadUserInfoDetail() {
        initAccountNetImpl();

        mAccountNetImpl.loadInfoDetail();
    }

    /**
     * One code-entry path serves two flows: if a user is already logged in, the phone is bound to
     * that account; otherwise the same phone, country code and code are used to log in.
     */
    public void onGetPhoneInfo(String phone, String countryCode, String verifyCode) {
        initAccountNetImpl();

        if (GameUserMgr.getInstance().isLogin()) {
            mAccountNetImpl.phoneBind(phone, countryCode, verifyCode);
        } else {
            mAccountNetImpl.phoneLogin(phone, countryCode, verifyCode);
        }
    }

    /**
     * The third launch argument selects bind mode (true here, false in openLoginUi).
     */
    public void openBindPhoneUi(Context context, boolean isShowSkip, String from) {
        LoginActivity.launch(context, isShowSkip, true, false, from);
    }

    public void openLoginUi(Context context, boolean isShowSkip, String from) {
        LoginActivity.launch(context, isShowSkip, false, false, from);
    }

    /**
     * Does nothing when no ISPWebMgr service is registered.
     */
    public void openPrivacyH5(Context context) {
        ISPWebMgr spWebMgr = ISPService.getService(ISPWebMgr.class);
        if (spWebMgr != null) {
            spWebMgr.openPolicyHelp(context);
        }
    }

    public void removeLoginOrBindListener(LoginOrBindListener listener) {
        if(null == listener) {
            return;
        }

        if(null != mLoginOrBindListenerList) {
            mLoginOrBindListenerList.remove(listener);
        }
    }

    public void saveUserInfo(GameCenterUser userInfo) {
        if(null == userInfo) {
            return;
        }

        ObjectFileUtil.writeUserInfo(userInfo);
    }

    private void sendAvatarBase64(String base64) {
        initAccountNetImpl();

        mAccountNetImpl.updateAvatar(base64);
    }

    /**
     * An empty path does nothing. Encoding runs on a worker thread and the upload is posted back
     * to the UI thread, so on this path AccountNetImpl is only touched from the UI thread. An
     * empty encoding result sends no request.
     */
    public void updateAvatar(String imgPath) {
        if(TextUtils.isEmpty(imgPath)) return;

        ThreadManager.runWorkThread(() -> {
            String base64 = ImageToBase64Util.imageToBase64(imgPath);

            if(TextUtils.isEmpty(base64)) return;

            ThreadManager.runUIThread(() -> sendAvatarBase64(base64));
        });
    }

    /**
     * The last argument names the field being changed. Gender goes in the third slot, while a
     * nickname goes in the first (see updateNickName).
     */
    public void updateGender(String gender) {
        initAccountNetImpl();

        mAccountNetImpl.updateInfo("", 0L, gender, "gender");
    }

    public void updateNickName(String nickName) {
        initAccountNetImpl();

        mAccountNetImpl.updateInfo(nickName, 0L, "", "nickname");
    }

    public void userLogout() {
        initAccountNetImpl();

        mAccountNetImpl.logout();
    }

    /**
     * Runs after the server logout and needs a top activity; without ISPMainMgr or an activity, no
     * third-party sign-out happens. Each sign-out has its own try, so a Google failure is logged
     * and Facebook is still signed out.
     */
    public void userLogoutSuc() {
        ISPMainMgr mainMgr = ISPService.getService(ISPMainMgr.class);
        if(null == mainMgr) {
            return;
        }

        Activity topAct = mainMgr.getTopActivity();
        if(null == topAct) {
            return;
        }

        try {
            new GoogleLoginService(topAct, RunTime.isDebug).logOutGoogle();
        } catch (Exception e) {
            LogUtil.e(e);
        }

        try {
            new FaceBookLoginService(topAct, RunTime.isDebug).logOutFacebook();
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    // Only these server statuses carry a message meant for the user; anything else shows a network error.
    public static String getStatusToMsg(Context ctx, int status, String apiMsg) {
        // Example: status 4001 with apiMsg "X" returns "X", and status 0 also returns apiMsg;
        // status 500 returns the network_err string.
        String msg = "";

        if(status == 0 || status == 4001 || status == 4002 || status == 4003 || status == 4005 ||
                status == 4006 || status == 4007 || status == 4008){
            msg = apiMsg;
        } else {
            msg = ctx.getString(R.string.network_err);
        }

        return msg;
    }

    /**
     * A null info is ignored; otherwise the login type, id and JSON payload are forwarded as
     * given.
     */
    public void thirdLogin(ThirdInfo info) {
        if(null == info) {
            return;
        }

        initAccountNetImpl();

        mAccountNetImpl.thirdLogin(info.getLoginType(), info.getId(), info.getInfo_json());
    }
}
