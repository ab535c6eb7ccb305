/*
 * Process-wide holder of the game center login state. setGameCenterUser updates the cached user,
 * the isLogin and isDidLogin flags, and the uid and user type in NetConstant together, then saves
 * or clears the stored user through LoginService. The other methods forward to LoginService or
 * AppLocalSaveUtil, so callers use this class for login, binding, profile updates and logout.
 */
package com.obsanor.login;

import android.content.Context;

import com.obsanor.base.AppLocalSaveUtil;
import com.obsanor.base.LoginOrBindListener;
import com.obsanor.base.RunTime;
import com.obsanor.base.model.GameCenterUser;
import com.obsanor.base.util.GsonUtils;
import com.obsanor.base.util.LogUtil;
import com.obsanor.login.service.LoginService;
import com.obsanor.network.net.NetConstant;

public class GameUserMgr {

    public static final String TAG = "UserMgr";

    public static final String USER_INFO_NICKNAME = "nickname";
    public static final String USER_INFO_AVATAR = "avatar";
    public static final String USER_INFO_GENDER = "gender";
    public static final String USER_INFO_RELOAD = "reload";

    public static final String IDENTITY_GUEST = "guest";
    public static final String IDENTITY_FACEBOOK = "facebook";
    public static final String IDENTITY_GOOGLE = "google";

    //token失效
    public static final int TOKEN_INVALID = 4009;

    public static final int LOGIN_OR_BIND_TYPE_PHONE = 1;
    public static final int LOGIN_OR_BIND_TYPE_FACEBOOK = 2;
    public static final int LOGIN_OR_BIND_TYPE_GOOGLE = 3;

    /**
     * The nested holder class is initialised on first access, so the instance is created lazily,
     * and JVM class initialisation runs that creation once.
     */
    public static GameUserMgr getInstance() {
        return SingletonHolder.instance;
    }

    //游戏中心user
    public volatile GameCenterUser mGameCenterUser;
    //当前是否已经登录
    public volatile boolean isLogin = false;
    //是否登录过，包含游客
    public volatile boolean isDidLogin = false;

    /**
     * 当前游戏中心user是否有效
     */
    public boolean isUserInfoValid() {
        // Reports only whether a user object is cached, not whether it is a full login; a guest
        // user also counts as valid.
        return getGameCenterUser() != null;
    }

    public synchronized GameCenterUser getGameCenterUser() {
        return mGameCenterUser;
    }

    public synchronized void setGameCenterUser(GameCenterUser mGameCenterUser) {
        this.mGameCenterUser = mGameCenterUser;

        if (mGameCenterUser != null) {
            mGameCenterUser.setPhone(mGameCenterUser.getPhone());
            NetConstant.getInstance().setUid(mGameCenterUser.getUid());

            // Guest is matched with case-sensitive equals, while google and facebook below ignore
            // case. A guest counts as having logged in but not as logged in.
            if (IDENTITY_GUEST.equals(mGameCenterUser.getIdentityType())){
                //游客登录
                isLogin = false;
                isDidLogin = true;
            }else {
                isLogin = true;
                isDidLogin = true;
            }

            // Phone binding outranks identity: a google user with a bound phone becomes
            // login_full. Any other unbound identity, guest included, falls to login_half.
            if (this.mGameCenterUser.isPhoneBind()) {
                NetConstant.getInstance().setUserType("login_full");
            } else if (IDENTITY_GOOGLE.equalsIgnoreCase(mGameCenterUser.getIdentityType())) {
                NetConstant.getInstance().setUserType("login_google");
            } else if (IDENTITY_FACEBOOK.equalsIgnoreCase(mGameCenterUser.getIdentityType())) {
                NetConstant.getInstance().setUserType("login_facebook");
            } else {
                NetConstant.getInstance().setUserType("login_half");
            }
            //保存user
            LoginService.getInstance().saveUserInfo(this.mGameCenterUser);
        } else {
            // A null user resets local login state completely: both flags go false, the uid is
            // emptied and the stored info is cleared.
            isLogin = false;
            isDidLogin = false;
            NetConstant.getInstance().setUserType("guest");
            NetConstant.getInstance().setUid("");
            //清掉登录信息
            LoginService.getInstance().clearUserInfo();
        }

        // Debug builds only; serialises the whole user object into the log.
        if (RunTime.isDebug) {
            LogUtil.i(TAG, "setGameCenterUser -->" + GsonUtils.toJson(mGameCenterUser));
        }
    }

    /**
     * 当前是否已经登录
     */
    public synchronized boolean isLogin() {
        return isLogin;
    }

    /**
     * 当前是否登录过游戏中心，包含游客登录
     */
    public synchronized boolean isDidLogin() {
        return isDidLogin;
    }

    /**
     * 返回是否已经完成本地用户信息更新
     */
    public boolean isLoadLocalUserInfoSuc(){
        return LoginService.getInstance().isLoadLocalUserInfoSuc();
    }

    /**
     * 是否强制登录，只针对业务方
     */
    public boolean needLogin() {
        // Returns the opposite of AppLocalSaveUtil.getDidLoginAllow, so a stored true means login
        // is not forced.
        return !AppLocalSaveUtil.getDidLoginAllow();
    }

    /**
     * 删除登录或绑定的监听
     */
    public void removeLoginOrBindListener(LoginOrBindListener listener) {
        LoginService.getInstance().removeLoginOrBindListener(listener);
    }

    /**
     * 添加登录或绑定监听
     */
    public void addLoginOrBindListener(LoginOrBindListener listener) {
        LoginService.getInstance().addLoginOrBindListener(listener);
    }

    /**
     * 跳转绑定页面, 请注意loginTrigger
     *
     * @param loginTrigger 登录触发的类型
     */
    public void toBindPhone(Context context, String loginTrigger) {
        // A null context returns silently, so no UI opens and the caller gets no error.
        if (context == null) {
            return;
        }
        LoginService.getInstance().openBindPhoneUi(context, RunTime.isDebug, loginTrigger);
    }

    /**
     * 跳转登录页面, 请注意loginTrigger
     *
     * @param loginTrigger 登录触发的类型
     */
    public void toLogin(Context context, String loginTrigger) {
        // Same null guard as toBindPhone; the debug flag is passed through to LoginService.
        if (context == null) {
            return;
        }
        LoginService.getInstance().openLoginUi(context, RunTime.isDebug, loginTrigger);
    }

    /**
     * 更新用户头像
     */
    public void updateAvatar(String url) {
        LoginService.getInstance().updateAvatar(url);
    }

    /**
     * 更新用户性别
     */
    public void updateGender(String gender) {
        LoginService.getInstance().updateGender(gender);
    }

    /**
     * 更新用户昵称
     */
    public void updateNickName(String nickName) {
        LoginService.getInstance().updateNickName(nickName);
    }

    /**
     * 加载本地的用户用户
     */
    public void loadLocalUserInfo() {
        LoginService.getInstance().loadLocalUserInfo();
    }

    /**
     * 加载用户详情
     */
    public void loadUserInfoDetail() {
        LoginService.getInstance().loadUserInfoDetail();
    }

    /**
     *处理token失效的情况
     */
    public void handleTokenInvalid() {
        LoginService.getInstance().handleTokenInvalid();
    }


    /**
     * 退出登录
     */
    public void userLogout() {
        LoginService.getInstance().userLogout();
    }

    public void destroy() {
        LoginService.getInstance().destroy();
    }

    public static class SingletonHolder {
        public static GameUserMgr instance = new GameUserMgr();
    }
}
