/*
 * Declares the contract for the game login user manager: querying login state, starting login or
 * phone binding, loading local and detailed user info, and notifying LoginOrBindListener instances
 * of changes. It also covers user edits to gender, nickname and avatar, and saving or restoring
 * state through a Bundle.
 */
package com.obsanor.base.appjoint

import android.content.Context
import android.os.Bundle
import com.obsanor.base.LoginOrBindListener
import com.obsanor.base.model.GameCenterUser

/**
 * 	 游戏登录用户 管理接口
 */
interface ISPLoginMgr {

	companion object {
		const val USER_INFO_AVATAR = "avatar"
		const val USER_INFO_NICKNAME = "nickname"
		const val USER_INFO_GENDER = "gender"
		const val USER_INFO_RELOAD = "reload"
	}

	/**
	 *  状态查询 & 相关登录业务操作接口
	 */
	fun needLogin(): Boolean

	val isLogin: Boolean

	val isUserInfoValid: Boolean

	/**
	 * referer defaults to null, so callers may pass only a context.
	 */
	fun toLogin(context: Context?, referer: String? = null)

	fun toBindPhone(context: Context?, referer: String? = null)

	fun handleTokenInvalid()


	/**
	 * 登录时序相关
	 */
	fun loadLocalUserInfo()

	val isDidLogin: Boolean

	val isLoadLocalUserInfoSuc: Boolean



	/**
	 * 登录状态变更
	 */
	fun addLoginOrBindListener(listener: LoginOrBindListener)
	fun removeLoginOrBindListener(listener: LoginOrBindListener)


	fun loadUserInfoDetail()


	/**
	 * 用户主动的信息变动
	 */
	fun updateGender(genderType: String?)

	fun updateNickName(nickName: String?)

	fun updateAvatar(path: String?)

	fun userLogout()


	fun getGameCenterUser(): GameCenterUser?

	// 恢复存储信息
	fun restoreSaveInfo(savedInstanceState: Bundle?)
	/* 保存当前信息 */
	fun onSaveInstanceState(outState: Bundle?)

	fun destroy()
}
