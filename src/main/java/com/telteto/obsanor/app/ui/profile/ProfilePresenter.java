/*
 * Reads the current user from the login manager service and pushes the name, avatar, gender and
 * phone-binding state into the view. The constructor registers mListener with that service and
 * onDestroy removes it. Until then, login, init and user-info callbacks each refresh the view. An
 * avatar upload shows a loading dialog and records its source type, and the next info-update
 * callback closes the dialog and reports the result; nickname and gender results are reported from
 * that same callback.
 */
package com.telteto.obsanor.app.ui.profile;

import android.app.Activity;
import android.text.TextUtils;

import com.ixnobex.feature.base.publish.ISPService;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.RunTime;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.ui.dialog.LoadingDialog;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.report.SettingReport;

/**
 * @Description: {@link ProfileContract} presenter...
 */
public class ProfilePresenter extends BasePresenter<ProfileContract.View> implements ProfileContract.Presenter {

    public static final String TAG = "ProfilePresenter";
    /**
     * Used as the host for the loading dialog and for the bind-phone flow; cleared in onDestroy.
     */
    public Activity mAct;

    public LoadingDialog mLoadingDialog;
    /**
     * -99 means no pending upload. Reports label 1 as camera and every other value, this sentinel
     * included, as gallery.
     */
    public int mUploadAvatarType = -99;

    public LoginOrBindListener mListener = new LoginOrBindListener() {

        @Override
        public void onLoginOrBindFail(int platform, boolean isLogin, int code, String msg) {
            super.onLoginOrBindFail(platform, isLogin, code, msg);
            LogUtil.i(TAG, "onLoginOrBindFail -> type:" + platform + ", is login:" + isLogin + ", status:" + code + ", msg:" + msg);
        }

        @Override
        public void onLoginOrBindSuc(int platform, boolean isLogin) {
            super.onLoginOrBindSuc(platform, isLogin);
            LogUtil.i(TAG, "onLoginOrBindSuc -> type:" + platform + ", is login:" + isLogin);

            setUserInfo();
        }

        @Override
        public void onLogout() {
            super.onLogout();
            LogUtil.i(TAG, "onLogout ->");
            if (mView != null) {
                mView.userLogout();
            }
        }

        @Override
        public void onUserInfoUpdate(final String infoType, boolean isSuc, String errMsg, int errCode) {
            super.onUserInfoUpdate(infoType, isSuc, errMsg, errCode);
            LogUtil.i(TAG, "onUserInfoUpdate -> type:" + infoType);

            dismissLoadingDialog();

            if (RunTime.isDebug) {
                GameCenterUser gcUser = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();
                LogUtil.i(TAG, new StringBuilder("receive notify update. game user ->").append(GsonUtils.toJson(gcUser)).toString());
            }

            setUserInfo();
            if ("nickname".equals(infoType)) {
                if (isSuc) {
                    SettingReport.infoModifyResult("suc", "", "nickname");
                } else {
                    SettingReport.infoModifyResult("fail", errMsg, "nickname");
                }
            } else if ("gender".equals(infoType)) {
                if (isSuc) {
                    SettingReport.infoModifyResult("suc", "", "gender");
                } else {
                    SettingReport.infoModifyResult("fail", errMsg, "gender");
                }
            } else if ("avatar".equals(infoType)) {
                if (isSuc) {
                    SettingReport.avatarUploadResult("suc", "",
                            mUploadAvatarType == 1 ? "camera" : "gallery");
                } else {
                    SettingReport.avatarUploadResult("fail", errMsg,
                            mUploadAvatarType == 1 ? "camera" : "gallery");
                }
                // Cleared after each avatar result, so a later avatar callback without a fresh
                // upload is labelled gallery.
                mUploadAvatarType = -99;
            }
        }

        @Override
        public void onUserInitRes(boolean isSuc, int errCode, String errMsg) {
            super.onUserInitRes(isSuc, errCode, errMsg);
            setUserInfo();
        }
    };

    public ProfilePresenter(Activity act, ProfileContract.View view) {
        super(view);
        this.mAct = act;
        // Registration happens here, not in a lifecycle method, so every presenter instance must
        // reach onDestroy to be removed from the service.
        ISPService.getService(ISPLoginMgr.class).addLoginOrBindListener(mListener);

    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void loadData() {
        ISPService.getService(ISPLoginMgr.class).loadUserInfoDetail();
    }

    @Override
    public void onDestroy() {
        mAct = null;

        // The dialog is cleared before it is dismissed. The listener is removed before the base
        // teardown, so no callback runs against a released view.
        if (mLoadingDialog != null) {
            mLoadingDialog.clear();
        }
        dismissLoadingDialog();
        ISPService.getService(ISPLoginMgr.class).removeLoginOrBindListener(mListener);
        super.onDestroy();
    }

    @Override
    public void setUserInfo() {
        // get user info
        GameCenterUser gcUser = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();

        //set user Name
        String nickName = "";
        if (null != gcUser) {
            nickName = gcUser.getNickName();
        }
        // An empty or missing nickname leaves the displayed name unchanged instead of blanking it.
        if (!TextUtils.isEmpty(nickName) && mView != null) {
            mView.setName(nickName);
        }

        //set avatar
        String avatarUrl = "";
        if (gcUser != null) {
            avatarUrl = gcUser.getAvatarUrl();
        }

        if (mView != null) {
            mView.loadAvatar(avatarUrl);
        }

        //set gender
        if (gcUser != null && gcUser.getSexual() != null && "M".equalsIgnoreCase(gcUser.getSexual())) {
            if (mView != null) {
                mView.setGender("M", false);
            }
        } else {
            if (mView != null) {
                mView.setGender("F", false);
            }
        }

        //phone
        if (gcUser != null && gcUser.isPhoneBind()) {
            if (mView != null) {
                mView.setBindPHoneVisible(false);
            }
        } else {
            if (mView != null) {
                mView.setBindPHoneVisible(true);
            }
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void toBindPhone() {
        ISPService.getService(ISPLoginMgr.class).toBindPhone(mAct, "profile_btn");
    }

    /**
     * The dialog is created on the first upload and re-shown on later ones. The source type is
     * recorded so the update callback can label the report.
     */
    @Override
    public void toUpdateAvatar(String path, int type) {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.showLoading(mAct);
        } else {
            mLoadingDialog.show();
        }
        ISPService.getService(ISPLoginMgr.class).updateAvatar(path);
        mUploadAvatarType = type;
    }

    @Override
    public void toUpdateGender(String gender) {
        GameCenterUser gcUser = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();
        // Sent only when a stored gender exists and differs from the new one, ignoring case. With
        // no user or no stored gender, nothing is sent.
        if (gcUser != null && gcUser.getSexual() != null && !gcUser.getSexual().equalsIgnoreCase(gender)) {
            ISPService.getService(ISPLoginMgr.class).updateGender(gender);
        }
    }

}
