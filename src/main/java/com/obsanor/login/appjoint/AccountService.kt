/*
 * Exposes the login module's account state to other modules through the ISPAccount interface, with
 * most calls delegating to the GameUserMgr singleton. Reads are built from its gameCenterUser
 * field: a null user means logged out, and the getters then return null instead of an empty
 * object. Login, phone binding and logout are forwarded along with the caller's context and
 * referer.
 */
package com.obsanor.login.appjoint

import android.content.Context
import com.ixnobex.feature.base.host.ISPAccount
import com.ixnobex.feature.base.host.entity.UserBasicInfo
import com.ixnobex.feature.base.host.entity.UserEntity
import com.obsanor.login.GameUserMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class AccountService : ISPAccount {
    override fun bindPhone(context: Context?, referer: String?) {
        GameUserMgr.getInstance().toBindPhone(context, referer)
    }

    override fun login(context: Context?, referer: String?, callback: ISPAccount.Callback?) {
    }

    override fun getUserInfo(): UserEntity? {
        val mgr = GameUserMgr.getInstance()

        return mgr.gameCenterUser?.run {
            UserEntity().apply {
                avatar = avatarUrl
                nickname = nickName
                uid = this@run.uid
                identity_type = identityType
            }
        }
    }

    override fun isPhoneBound(): Boolean {
        // hasLogin() is checked first, so isPhoneBind is only reached when a user is present.
        return hasLogin() && GameUserMgr.getInstance().gameCenterUser.isPhoneBind()
    }

    override fun hasLogin(): Boolean {
        val mgr = GameUserMgr.getInstance()
        return mgr.gameCenterUser != null
    }

    override fun login(context: Context?, referer: String?) {
        GameUserMgr.getInstance().toLogin(context, referer)
    }

    override fun getUid(): String? {
        val mgr = GameUserMgr.getInstance()
        return mgr.gameCenterUser?.uid
    }

    override fun getUserBasicInfo(): UserBasicInfo? {
        val mgr = GameUserMgr.getInstance()

        return mgr.gameCenterUser?.run {
            UserBasicInfo().apply {
                avatarUrl = this@run.avatarUrl
                nickName = this@run.nickName
                uid = this@run.uid
            }
        }
    }

    override fun logout() {
        GameUserMgr.getInstance().userLogout()
    }

}
