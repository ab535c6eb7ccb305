/*
 * Implements ISPLoginMgr for other modules by forwarding each call and property read to the
 * GameUserMgr singleton, so all login state lives there and this class keeps none of its own. Its
 * only logic of its own is saving and restoring the current GameCenterUser through an Android
 * instance-state Bundle under USER_KEY. onSaveInstanceState stores the user, which may be null.
 * restoreSaveInfo puts it back only when the manager has no user and needLogin() reports that no
 * login is required, and it only finds a user if one was saved earlier into the same Bundle.
 */
package com.obsanor.login.appjoint

import android.os.Bundle
import com.obsanor.base.LoginOrBindListener
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.model.GameCenterUser
import com.obsanor.base.util.LogUtil
import com.obsanor.login.GameUserMgr
import io.github.prototypez.appjoint.core.ServiceProvider
import android.content.Context

@ServiceProvider
class LoginMgrService : ISPLoginMgr {
    override fun loadUserInfoDetail() {
        GameUserMgr.getInstance().loadUserInfoDetail()
    }

    override fun updateNickName(nickName: String?) {
        GameUserMgr.getInstance().updateNickName(nickName)
    }

    override fun updateAvatar(path: String?) {
        GameUserMgr.getInstance().updateAvatar(path)
    }

    override fun updateGender(genderType: String?) {
        GameUserMgr.getInstance().updateGender(genderType)
    }

    override fun loadLocalUserInfo() {
        GameUserMgr.getInstance().loadLocalUserInfo()
    }

    override fun getGameCenterUser(): GameCenterUser? {
        return GameUserMgr.getInstance().gameCenterUser
    }

    override val isDidLogin: Boolean
        get() = GameUserMgr.getInstance().isDidLogin()

    override val isLoadLocalUserInfoSuc: Boolean
        get() = GameUserMgr.getInstance().isLoadLocalUserInfoSuc

    override fun addLoginOrBindListener(listener: LoginOrBindListener) {
        GameUserMgr.getInstance().addLoginOrBindListener(listener)
    }

    override fun toBindPhone(context: Context?, referer: String?) {
        GameUserMgr.getInstance().toBindPhone(context, referer)
    }

    override fun removeLoginOrBindListener(listener: LoginOrBindListener) {
        GameUserMgr.getInstance().removeLoginOrBindListener(listener)
    }

    override val isLogin: Boolean
        get() = GameUserMgr.getInstance().isLogin

    override fun destroy() {
        GameUserMgr.getInstance().destroy()
    }

    override fun restoreSaveInfo(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            val mgr = GameUserMgr.getInstance()
            // Restores only into an empty manager, so a user loaded since the save is never
            // overwritten by the older copy, and nothing is restored when needLogin() is true.
            if (mgr.gameCenterUser == null && !mgr.needLogin()) {
                //从缓存恢复
                val gameCenterUser = savedInstanceState.getParcelable<GameCenterUser>(USER_KEY)
                GameUserMgr.getInstance().setGameCenterUser(gameCenterUser)
            }
            LogUtil.i(USER_KEY, "restore save info.")
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        //缓存当前用户信息
        if (outState != null) {
            val user = GameUserMgr.getInstance().gameCenterUser
            // The user is written even when it is null, so a later restore then passes null to
            // setGameCenterUser.
            outState.putParcelable(USER_KEY, user)
        }
        LogUtil.i(USER_KEY, " save info.")
    }

    override val isUserInfoValid: Boolean
        get() = GameUserMgr.getInstance().isUserInfoValid

    override fun handleTokenInvalid() {
        GameUserMgr.getInstance().handleTokenInvalid()
    }

    override fun needLogin(): Boolean {
        return GameUserMgr.getInstance().needLogin()
    }

    override fun toLogin(context: Context?, referer: String?) {
        GameUserMgr.getInstance().toLogin(context, referer)

    }

    override fun userLogout() {
        GameUserMgr.getInstance().userLogout()
    }

    companion object {
        /**
         * Bundle key shared by save and restore, and also used as the log tag.
         */
        const val USER_KEY = "_save_user_key"
    }
}
