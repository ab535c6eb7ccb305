/*
 * Runs the game center screen. The constructor registers a login listener and a task listener and
 * loads the shared activity config. `loadData` loads or reads user info, then sets up the view,
 * checks for updates and a forced login, and selects the center menu. Main-thread EventBus
 * handlers pass page switches, float-button visibility, activity fragments and dialogs to the
 * view. Login, logout and token-invalid events keep the stored login uid in step with the task
 * data: a uid change, logout or invalid token clears the task data. `onDestroy` undoes the
 * constructor's registrations.
 */
package com.telteto.obsanor.app.ui.center;

import android.app.Activity;

import com.ixnobex.feature.base.publish.ISPService;
import com.telteto.obsanor.app.event.TreasureButtonEvent;
import com.telteto.obsanor.app.logic.AppLoadDurLogic;
import com.obsanor.activity.common.ActCommonService;
import com.obsanor.activity.common.event.ActivityDialogEvent;
import com.obsanor.base.AppLocalSaveUtil;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.appjoint.ISPUpdateMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.event.ShowActEvent;
import com.obsanor.base.event.TokenInvalidEvent;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.LogUtil;
import com.obsanor.invite.event.ChangeToInviteFrmEvent;
import com.obsanor.task.common.TaskMgrListener;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.event.ChangeToCenterFrmEvent;
import com.obsanor.task.event.ChangeToTaskFrmEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

@BindEventBus
public class GameCenterPresenter extends BasePresenter<GameCenterContract.View> implements GameCenterContract.Presenter {
    public static final String TAG = "GameCenterPresenter";
    public Activity mActivity;

    public GameCenterPresenter(Activity activity, GameCenterContract.View view) {
        super(view);
        this.mActivity = activity;
        // These exact listener instances are removed in `onDestroy`, which is why they are kept in
        // fields rather than created inline.
        ISPService.getService(ISPLoginMgr.class).addLoginOrBindListener(mLoginOrBindListener);
        ISPService.getService(ISPTaskMgr.class).addTaskMgrListener(mTaskListListener);
        // `ActCommonService.clear()` in `onDestroy` is the counterpart of this load.
        ActCommonService.loadConfig(false);
    }

    public LoginOrBindListener mLoginOrBindListener = new LoginOrBindListener() {
        @Override
        public void onLoginOrBindSuc(int type, boolean isLogin) {
            super.onLoginOrBindSuc(type, isLogin);
            LogUtil.i(TAG, "onLoginOrBindSuc -> type:" + type + ", is login:" + isLogin);
            if (isLogin) {
                GameCenterUser user = ISPService.getService(ISPLoginMgr.class).getGameCenterUser();
                String uid = AppLocalSaveUtil.getCurLoginUid();
                // The stored uid is compared with the logged-in user to detect an account switch.
                // For example, if stored "A" and the user is "B", task data is cleared and "B" is
                // stored. If `user` is null, task data is still cleared but the stored uid is left
                // unchanged.
                if (user == null || !uid.equals(user.getUid())) {
                    LogUtil.i(TAG, "login uid is not equal. -> cur:" + uid + ", uid:" +
                            (user != null ? user.getUid() : ""));
                    AppLocalSaveUtil.setTaskListRegAct(false);
                    ISPService.getService(ISPTaskMgr.class).clearTaskData();
                    if (user != null) {
                        AppLocalSaveUtil.setCurLoginUid(user.getUid());
                    }
                }
                // Runs on every successful login, including one with the same uid, but only
                // refreshes when the user info is valid.
                reloadUserInfo();
            }
        }

        @Override
        public void onLogout() {
            super.onLogout();
            // The uid and task data are reset exactly as in `onReceiveTokenInvalid`, so a logout
            // and an expired token leave the same state.
            AppLocalSaveUtil.setCurLoginUid("");
            ISPService.getService(ISPTaskMgr.class).clearTaskData();
        }

        @Override
        public void onUserInitRes(boolean success, int errorCode, String errorMsg) {
            super.onUserInitRes(success, errorCode, errorMsg);
            if (success) {
                // After a successful user init, the task list is loaded only while the login
                // manager still reports that login is needed.
                if (ISPService.getService(ISPLoginMgr.class).needLogin()) {
                    ISPService.getService(ISPTaskMgr.class).loadTaskList(false);
                }
            }
        }
    };

    public TaskMgrListener mTaskListListener = new TaskMgrListener() {
        @Override
        public void onTaskList(boolean success, @Nullable ArrayList<Object> taskList) {
            super.onTaskList(success, taskList);
            // The treasure view is refreshed on every callback, failed ones included. The menu dot
            // below is updated only when the manager reports the task list loaded.
            if (mView != null) {
                mView.updateTreasure();
            }
            ISPTaskMgr mgr = ISPService.getService(ISPTaskMgr.class);
            if (mgr.getTaskListSuc()) {
                if (mView != null) {
                    mView.showTaskMenuPoint(mgr.needShowTaskMenuPoint());
                }
            }
        }
    };

    /**
     * When the user info is valid, the task list and info are loaded. Otherwise the local user
     * info is loaded instead. Contrast `reloadUserInfo`, which does nothing when the info is
     * invalid.
     */
    private void loadUserInfo() {
        ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
        if (loginMgr.isUserInfoValid()) {
            ISPService.getService(ISPTaskMgr.class).loadTaskListAndInfo();
        } else {
            loginMgr.loadLocalUserInfo();
        }
    }

    private void reloadUserInfo() {
        ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
        if (loginMgr.isUserInfoValid()) {
            ISPService.getService(ISPTaskMgr.class).refreshTaskListAndInfo();
        }
    }

    /**
     * Called right after `loadUserInfo` without waiting for its result. The steps run in order:
     * start load-duration tracking, fill the view, check update and login, then select the center
     * menu.
     */
    private void afterLoadUserInfo() {
        AppLoadDurLogic.getInstance().init();
        setViewContent();
        checkAppInfo();
        if (mView != null) {
            mView.selectCenterMenu();
        }
    }

    private void setViewContent() {
        if (mView != null) {
            mView.setView();
        }
    }

    private void checkAppInfo() {
        ISPUpdateMgr updateMgr = ISPService.getService(ISPUpdateMgr.class);
        // Both branches schedule the daily update check. The forced login is only attempted when
        // there is no pending forced update, so a forced update takes precedence over the login
        // prompt.
        if (updateMgr.hasNewVersion() && updateMgr.isForceUpdate()) {
            updateMgr.checkAppUpdateEveryDay();
        } else {
            updateMgr.checkAppUpdateEveryDay();
            ISPLoginMgr mgr = ISPService.getService(ISPLoginMgr.class);
            if (mgr.needLogin()) {
                mgr.toLogin(mActivity, "force_login");
            }
        }
    }

    @Override
    public void loadData() {
        loadUserInfo();
        afterLoadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChangeToCenterFrmEvent(ChangeToCenterFrmEvent event) {
        if (mView != null) {
            // A null event still switches to the center fragment, with an empty page.
            String page = "";
            if (event != null) {
                page = event.getPage();
            }
            mView.changeToCenterFrm(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChangeToInviteFrmEvent(ChangeToInviteFrmEvent event) {
        // Unlike the center switch, the invite switch is skipped entirely when the event is null.
        if (mView != null && event != null) {
            mView.changeToInviteFrm(event.getPage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveChangeToTaskFrmEvent(ChangeToTaskFrmEvent event) {
        if (mView != null) {
            mView.changeToTaskFrm();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTokenInvalid(TokenInvalidEvent event) {
        // The same reset as `onLogout`, so after an invalid token the next login with a user takes
        // the uid-mismatch branch unless that user's uid matches the empty stored value.
        AppLocalSaveUtil.setCurLoginUid("");
        ISPService.getService(ISPTaskMgr.class).clearTaskData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTreasureButtonEvent(TreasureButtonEvent event) {
        if (mView != null && event != null) {
            mView.setFloatButtonVisible(event.isVisible(), event.isDelay());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveShowFrmEvent(ShowActEvent event) {
        // A `ShowActEvent` with no fragment is ignored.
        if (mView != null && event != null && event.getFrm() != null) {
            mView.showActFrm(event.getFrm());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeCashDialogEvent(ActivityDialogEvent event) {
        if (mView != null && event != null) {
            mView.showActivityDialog();
        }
    }

    @Override
    public void onDestroy() {
        // The login and task listeners are removed here. The activity reference is dropped before the
        // base cleanup runs.
        ISPService.getService(ISPLoginMgr.class).removeLoginOrBindListener(mLoginOrBindListener);
        ISPService.getService(ISPTaskMgr.class).removeTaskMgrListener(mTaskListListener);
        // Releases what the constructor's `loadConfig(false)` set up.
        ActCommonService.clear();
        mActivity = null;
        super.onDestroy();
    }
}
