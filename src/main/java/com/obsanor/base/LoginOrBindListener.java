/*
 * Base class for login, bind, logout, user-info and user-init callbacks; every method has an empty
 * body, so subclasses override only the events they need.
 */
package com.obsanor.base;

public abstract class LoginOrBindListener {

    /**
     * 登录信息回调
     *
     * @param loginType 登录类型
     */
    public void onLoginOrBindSuc(int loginType, boolean isLogin) {

    }

    /**
     * 登录失败信息回调
     *
     * @param loginType 登录类型
     */
    public void onLoginOrBindFail(int loginType, boolean isLogin, int code, String msg) {

    }

    /**
     * 用户已登出回调
     */
    public void onLogout() {

    }

    /**
     * 用户信息改变时回调.
     */

    public void onUserInfoUpdate(String nickName, boolean isVip, String avatar, int interstellarLv) {

    }

    /**
     * 初始化用户结果回调
     */
    public void onUserInitRes(boolean hasLogin, int loginType, String open_id) {

    }

}
