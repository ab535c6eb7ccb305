/*
 * Drives the me page and keeps its view in step with login and task state. The constructor
 * registers a login listener and a task listener with services from ISPService. loadData shows the
 * update point, shows cached task info or requests it, and reports the page show. Login, logout,
 * user-info and token-invalid events refresh the view's user info, and logout or an invalid token
 * resets the task display to "0.00" cash and 0 score. Every view call first checks mView for null,
 * and onDestroy must run to remove both listeners and drop the Activity.
 */
package com.telteto.obsanor.app.ui.frm.me;

import android.app.Activity;

import com.ixnobex.feature.base.publish.ISPService;
import com.telteto.obsanor.app.R;
import com.telteto.obsanor.app.app.GameCenterApplication;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.appjoint.ISPLoginMgr;
import com.obsanor.base.appjoint.ISPUpdateMgr;
import com.obsanor.base.event.BindEventBus;
import com.obsanor.base.event.TokenInvalidEvent;
import com.obsanor.base.ui.BasePresenter;
import com.obsanor.base.util.LogUtil;
import com.obsanor.base.util.ToastUtil;
import com.obsanor.report.GameReport;
import com.obsanor.report.SettingReport;
import com.obsanor.task.common.TaskMgrListener;
import com.obsanor.task.common.appjoint.ISPTaskMgr;
import com.obsanor.task.common.model.UserTaskInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

@BindEventBus
public class MePresenter extends BasePresenter<MeContract.View> implements MeContract.Presenter {

  public static final String TAG = "MePresenter";

  public Activity mAct;

  /**
   * Stays true until the first reportPageShow, so the page show is reported once per presenter
   * even when loadData runs many times.
   */
  public boolean isFirstPageShow = true;

  public LoginOrBindListener mLoginOrBindListener = new LoginOrBindListener() {

    @Override
    public void onLoginOrBindSuc(int type, boolean needLogin) {
      super.onLoginOrBindSuc(type, needLogin);
      LogUtil.i(TAG, "onLoginOrBindSuc -> type:" + type
          + ", is login:" + needLogin);
      setUserInfo();
    }

    @Override
    public void onLoginOrBindFail(int type, boolean needLogin, int errorCode, String msg) {
      super.onLoginOrBindFail(type, needLogin, errorCode, msg);
    }

    @Override
    public void onLogout() {
      super.onLogout();
      setUserInfo();
      // Clears the task display so the signed-out user's cash and score are not left on screen.
      resetUserTaskInfo();
    }

    @Override
    public void onUserInfoUpdate(String result, boolean isSuc, String msg, int errorCode) {
      super.onUserInfoUpdate(result, isSuc, msg, errorCode);
      // A failed update leaves the view unchanged.
      if (isSuc) {
        setUserInfo();
      }
    }

    @Override
    public void onUserInitRes(boolean ok, int errorCode, String msg) {
      super.onUserInitRes(ok, errorCode, msg);
      // Refreshes whether init succeeded or not, unlike onUserInfoUpdate, which needs isSuc.
      setUserInfo();
    }
  };

  public TaskMgrListener mTaskListListener = new TaskMgrListener() {
    @Override
    public void onGetUserTaskInfo(@Nullable UserTaskInfo userTaskInfo) {
      // A null result is ignored, so the view keeps the task info it last showed.
      if (userTaskInfo != null) {
        setUserTaskInfo(userTaskInfo);
      }
    }
  };

  public MePresenter(Activity act, MeContract.View view) {
    super(view);
    this.mAct = act;
    // Both registrations are paired with the removals in onDestroy.
    ISPService.getService(ISPLoginMgr.class).addLoginOrBindListener(mLoginOrBindListener);
    ISPService.getService(ISPTaskMgr.class).addTaskMgrListener(mTaskListListener);
  }

  private void checkToLoadUserTaskInfo() {
    ISPTaskMgr taskMgr = ISPService.getService(ISPTaskMgr.class);
    taskMgr.loadTaskList(false);
    UserTaskInfo userTaskInfo = taskMgr.getUserTaskInfo();

    // 有缓存的任务信息时直接显示
    if (userTaskInfo != null) {
      setUserTaskInfo(userTaskInfo);
      taskMgr.loadTaskList(false);
    } else {
      // 用户信息有效时加载任务列表和用户任务信息
      ISPLoginMgr loginMgr = ISPService.getService(ISPLoginMgr.class);
      // With no cached info and no valid user info nothing is requested, and the view keeps its
      // current task display.
      if (loginMgr.isUserInfoValid()) {
        taskMgr.loadTaskListAndInfo();
      }
    }
  }

  private void checkToShowUpdatePoint() {
    if (ISPService.getService(ISPUpdateMgr.class).hasNewVersion()) {
      if (mView != null) {
        mView.showUpdateRedPoint();
      }
    }
  }

  @Override
  public void checkUpdateApp() {
    // With a new version, this reports true and shows the red point. It starts the update flow
    // only while an Activity is still held. Otherwise it reports false and shows a long toast.
    if (ISPService.getService(ISPUpdateMgr.class).hasNewVersion()) {
      SettingReport.updateBtn(true);
      if (mView != null) {
        mView.showUpdateRedPoint();
      }
      if (mAct != null) {
        ISPService.getService(ISPUpdateMgr.class).check(mAct);
      }
    } else {
      SettingReport.updateBtn(false);
      showVerTip();
    }
  }

  @Override
  public void loadData() {
    checkToShowUpdatePoint();
    checkToLoadUserTaskInfo();
    // 页面展示打点
    reportPageShow();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // After this, toLogin and toBindPhone pass a null Activity.
    mAct = null;
    ISPService.getService(ISPLoginMgr.class).removeLoginOrBindListener(mLoginOrBindListener);
    ISPService.getService(ISPTaskMgr.class).removeTaskMgrListener(mTaskListListener);
  }

  /**
   * Delivered on the main thread because both steps touch the view.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onReceiveTokenInvalid(TokenInvalidEvent event) {
    LogUtil.i(TAG, "on receive token invalid event.");
    // 重置任务信息
    resetUserTaskInfo();
    // 更新用户信息
    setUserInfo();
  }

  @Override
  public void toBindPhone() {
    ISPService.getService(ISPLoginMgr.class).toBindPhone(mAct, "me_btn");
  }

  @Override
  public void toLogin() {
    // 去登录
    ISPService.getService(ISPLoginMgr.class).toLogin(mAct, "me_login");
  }

  /**
   * 页面展示打点
   */
  private void reportPageShow() {
    if (isFirstPageShow) {
      isFirstPageShow = false;
      GameReport.gamePageShowForMain("me");
    }
  }

  private void resetUserTaskInfo() {
    if (mView != null) {
      mView.setTaskInfo("0.00", 0L);
    }
  }

  private void setUserInfo() {
    if (mView != null) {
      mView.setUserInfo();
    }
  }

  private void setUserTaskInfo(UserTaskInfo userTaskInfo) {
    if (mView != null && userTaskInfo != null) {
      // Cash goes to the view as the display string from getCash_show, not as a number.
      mView.setTaskInfo(userTaskInfo.getCash_show(),
          userTaskInfo.getScore());
    }
  }

  private void showVerTip() {
    ToastUtil.showToastLong(GameCenterApplication.getApplication(), R.string.update_ver_tip);
  }
}
