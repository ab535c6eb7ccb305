/*
 * Pairs a presenter that loads the page data, starts login or phone binding and checks for updates
 * with a view that shows user info, task cash and score, and an update red point.
 */
package com.telteto.obsanor.app.ui.frm.me;

import com.obsanor.base.ui.IBasePresenter;
import com.obsanor.base.ui.IBaseView;

public interface MeContract {
  interface Presenter extends IBasePresenter<View> {

    void loadData();

    void toLogin();

    void checkUpdateApp();

    /**
     * 去绑定手机
     */
    void toBindPhone();
  }

  interface View extends IBaseView<Presenter> {

    /**
     * 设置用户的基本信息
     */
    void setUserInfo();

    /**
     * 设置任务信息
     *
     * @param cash  钱
     * @param score 积分
     */
    void setTaskInfo(String cash, long score);

    /**
     * 显示更新的提醒红点
     */
    void showUpdateRedPoint();
  }
}
