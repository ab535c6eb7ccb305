/*
 * Presenter for screens whose data depends on the locally stored user. The constructor adds a
 * login listener to ISPLoginMgr, and onDestroy removes it. preLoadData and onRefreshLayoutClick
 * first check the network and then the login state. If local user info is not loaded yet, they
 * show a loading dialog and ask the manager to load it; the listener's onUserInitRes later hides
 * the dialog and picks loadData or the refresh layout by the same rules. A TokenInvalidEvent
 * received through EventBus also brings up the refresh layout.
 */
package com.obsanor.base.ui;

import android.app.Activity;

import com.ixnobex.feature.base.publish.ISPService;
import com.ixnobex.library.base.utils.NetworkUtil;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.R;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.event.TokenInvalidEvent;
import com.obsanor.base.ui.dialog.LoadingDialog;
import com.obsanor.base.util.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation makes the BasePresenter constructor register this presenter with EventBus, which
 * delivers onReceiveTokenInvalid.
 */
@BindEventBus
public abstract class BaseMainPresenter<T extends IBaseView> extends BasePresenter<T> implements IBaseMainPresenter<T> {

    public Activity mActivity;
    public LoadingDialog mLoadingDialog = null;

    /**
     * A failure goes no further than super. Success, logout and user info updates are forwarded to
     * overridable hooks.
     */
    public LoginOrBindListener mLoginOrBindListener = new LoginOrBindListener() {

        @Override
        public void onLoginOrBindFail(int loginType, boolean isLogin, int code, String error) {
            super.onLoginOrBindFail(loginType, isLogin, code, error);
        }

        @Override
        public void onLoginOrBindSuc(int loginType, boolean isLogin) {
            super.onLoginOrBindSuc(loginType, isLogin);

            onListenerLoginOrBindSuc(loginType, isLogin);
        }

        @Override
        public void onLogout() {
            super.onLogout();

            handleLogout();
        }

        @Override
        public void onUserInfoUpdate(String result, boolean isSuc, String msg, int code) {
            super.onUserInfoUpdate(result, isSuc, msg, code);

            onListenerUserInfoUpdate(result, isSuc, msg, code);
        }

        @Override
        public void onUserInitRes(boolean isInitSuc, int code, String msg) {
            super.onUserInitRes(isInitSuc, code, msg);
            //登陆信息读取完成
            hideLoading();

            // If info did not load, or login is needed, or the user is invalid, the refresh layout
            // is shown; only a loaded, valid user who needs no login gets loadData.
            ISPLoginMgr service = ISPService.getService(ISPLoginMgr.class);
            if (service.isLoadLocalUserInfoSuc()) {
                //需要登陆才展示数据
                if (service.needLogin()) {
                    showRefreshLayout();
                } else {
                    if (service.isUserInfoValid()) {
                        loadData();
                    } else {
                        showRefreshLayout();
                    }
                }
            } else {
                showRefreshLayout();
            }
        }
    };

    public BaseMainPresenter(Activity activity, T view) {
        super(view);

        mActivity = activity;

        // This must be paired with the removal in onDestroy, or the manager keeps a reference to
        // this presenter and its activity.
        ISPService.getService(ISPLoginMgr.class).addLoginOrBindListener(mLoginOrBindListener);
    }

    /**
     * 检查当前网络状况
     * @return true：当前无网络
     * false:有网络
     */
    private boolean checkNetWork() {
        // Returns true when offline, after it has already shown the toast, hidden loading and
        // shown the refresh layout, so callers need only stop.
        if (!NetworkUtil.isNetworkConected(mActivity)) {
            ToastUtil.showToastShort(mActivity, R.string.net_error_tip);

            //加载结束
            hideLoading();

            showRefreshLayout();
            return true;
        }
        return false;
    }

    @Override
    public void hideLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.clear();
            mLoadingDialog.dismiss();
        }
    }

    public void handleLogout() {
    }

    @Override
    public void onDestroy() {
        mActivity = null;

        hideLoading();

        // The listener is removed before super.onDestroy drops the view and unregisters from
        // EventBus.
        ISPLoginMgr service = ISPService.getService(ISPLoginMgr.class);
        service.removeLoginOrBindListener(mLoginOrBindListener);

        super.onDestroy();
    }

    public void onListenerLoginOrBindSuc(int loginType, Boolean isBindAccount) {
    }

    public void onListenerUserInfoUpdate(String result, Boolean isSuc, String msg, int code) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTokenInvalid(TokenInvalidEvent event) {
        showRefreshLayout();
    }

    /**
     * Returns true when the click was handled: offline, sent to login with getLoginReferer, or a
     * local load started. It returns false when info is loaded and no login is needed, which
     * leaves the caller to act.
     */
    @Override
    public boolean onRefreshLayoutClick() {
        //检查网络
        if (checkNetWork()) {
            return true;
        }
        ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
        if (loginMgr.isLoadLocalUserInfoSuc()) {
            if (loginMgr.needLogin()) {
                //去登陆
                loginMgr.toLogin(mActivity, getLoginReferer());
                return true;
            }
        } else {
            //加載中
            hideRefreshLayout();
            showLoading();
            loginMgr.loadLocalUserInfo();
            return true;
        }
        return false;
    }

    @Override
    public void preLoadData() {
        //检查网络
        if (checkNetWork()) {
            return;
        }
        ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
        // This has the same decision order as onUserInitRes, so both entry points agree on when
        // data loads.
        if (loginMgr.isLoadLocalUserInfoSuc()) {
            if (loginMgr.needLogin()) {
                hideLoading();
                //去登陆
                showRefreshLayout();
            } else {
                //用户信息校验
                if(loginMgr.isUserInfoValid()) {
                    loadData();
                } else {
                    hideLoading();
                    showRefreshLayout();
                }
            }
        } else {
            //加載中
            showLoading();
            loginMgr.loadLocalUserInfo();
        }
    }

    @Override
    public void showLoading() {
        // Any previous dialog is dismissed first, so only one is tracked and later hidden.
        if(mLoadingDialog != null) {
            mLoadingDialog.clear();
            mLoadingDialog.dismiss();
        }

        mLoadingDialog = LoadingDialog.showLoading(mActivity);
    }

    /**
     * The referer passed to toLogin when the refresh layout is clicked and login is required.
     */
    public abstract String getLoginReferer();
}
