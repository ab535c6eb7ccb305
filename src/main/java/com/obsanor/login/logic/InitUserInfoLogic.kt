/*
 * Restores the current game-center user from a saved file and falls back to a guest login over the
 * network. loadLocalUserInfo first checks connectivity. It then reads the saved user on a
 * GlobalScope coroutine, decodes it with XEncode and parses the JSON. An empty or unparseable
 * result switches to the main thread and calls guestLogin. guestLogin either reports success at
 * once when the stored allow flag is off, or sends a GuestLoginRequest whose callbacks put the
 * returned user in GameUserMgr. The atomic success flag and two plain request flags are shared
 * across these paths, and results reach the AccountNetImpl callbacks.
 */
package com.obsanor.login.logic

import android.text.TextUtils
import com.ixnobex.feature.network.okhttp.BaseRequestWrapper
import com.ixnobex.library.base.utils.NetworkUtil
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.ObjectFileUtil
import com.obsanor.base.RunTime
import com.obsanor.base.XEncode
import com.obsanor.base.model.GameCenterUser
import com.obsanor.base.util.GsonUtils
import com.obsanor.base.util.LogUtil
import com.obsanor.login.GameUserMgr
import com.obsanor.login.network.account.GuestLoginRequest
import com.obsanor.login.network.account.GuestLoginResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 用户信息初始化操作
 *
 */
class InitUserInfoLogic(private var mAccountNetImpl: AccountNetImpl?) {
    companion object {
        const val TAG = "InitUserInfoLogic"
    }

    // 记录本地读取用户信息是否成功
    private val isLoadLocalUserInfoSuc = AtomicBoolean(false)
    /**
     * Guards guestLoginRequest so a second call while one request is pending returns; both
     * response callbacks clear it.
     */
    private var isGuestLoginRequesting = false
    /**
     * Set when loadLocalUserInfo starts a load; cleared on local success, when guest login is not
     * allowed, or when the request answers. While it is true, further loads return without
     * notifying.
     */
    private var isGuestRequestStart = false

    /**
     * Only the success flag is reset; the request flags and listener are left as they are.
     */
    fun destroy() {
        isLoadLocalUserInfoSuc.set(false)
    }

    private fun userInitFailed() {
        isLoadLocalUserInfoSuc.set(false)
    }

    fun userInitSuc() {
        isLoadLocalUserInfoSuc.set(true)
    }

    fun isLoadLocalUserInfoSuc(): Boolean {
        return isLoadLocalUserInfoSuc.get()
    }

    /**
     * The network check comes before the duplicate check, so an offline call reports failure even
     * while a load is already under way.
     */
    fun loadLocalUserInfo() {
        // 网络当前不可用，直接返回失败。
        if (!NetworkUtil.isNetworkConected(RunTime.getInstance().appContext)) {
            userInitFailed()
            notifyUserInitFail("Network not connect.")
            return
        }

        // 避免重复初始化
        if (isGuestRequestStart) {
            return
        }
        isGuestRequestStart = true
        // Cleared before the background read, so isLoadLocalUserInfoSuc returns false until this
        // run ends.
        userInitFailed()
        GlobalScope.launch {
            // 在后台线程中读取用户信息
            val encryptedUser = ObjectFileUtil.loadUserInfo()
            val userJson =
                if (!TextUtils.isEmpty(encryptedUser)) XEncode.Decode(encryptedUser) else ""
            val user: GameCenterUser
            if (!TextUtils.isEmpty(userJson)) {
                val tmpUser =
                    GsonUtils.parseJsonObject(userJson, GameCenterUser::class.java)
                // A file that is present but unparseable is handled like a missing one: the user
                // is cleared and guest login starts.
                if (tmpUser == null) {
                    withContext(Dispatchers.Main) {
                        // 在主线程去通知
                        GameUserMgr.getInstance().gameCenterUser = null
                        guestLogin()
                    }
                    return@launch
                }
                user = tmpUser
            } else {
                withContext(Dispatchers.Main) {
                    // 在主线程去通知
                    GameUserMgr.getInstance().gameCenterUser = null
                    guestLogin()
                }
                return@launch
            }

            withContext(Dispatchers.Main) {
                // 在主线程去通知
                GameUserMgr.getInstance().gameCenterUser = user
                user.uid?.let { AppLocalSaveUtil.setCurLoginUid(it) }

                // Clearing the flag here lets a later loadLocalUserInfo run again.
                isGuestRequestStart = false
                userInitSuc()
                notifyUserInitSuc()
            }

        }

    }


    fun guestLogin() {
        LogUtil.i(TAG, "guest login")
        // With the allow flag off, no request is sent and init is reported as successful with
        // whatever user GameUserMgr holds, which is null when reached from loadLocalUserInfo.
        if (!AppLocalSaveUtil.getDidLoginAllow()) {
            isGuestRequestStart = false
            userInitSuc()
            notifyUserInitSuc()
            return
        }

        userInitFailed()
        guestLoginRequest()
    }

    private fun notifyUserInitFail(msg: String) {
        mAccountNetImpl?.onGuestLoginFail(-1, msg)
        LogUtil.i(TAG, "user init fail. msg: $msg")
    }

    private fun notifyUserInitSuc() {
        LogUtil.i(TAG, "user init suc.")
        mAccountNetImpl?.onGuestLoginSuc()
    }

    private fun guestLoginRequest() {
        if (isGuestLoginRequesting) {
            return
        }
        isGuestLoginRequesting = true
        val request = GuestLoginRequest.newRequest(RunTime.isDebug, object :
            BaseRequestWrapper.ResponseListener<GuestLoginResponse> {
            override fun onResponseFailure(error: java.lang.Exception?, tag: Any?) {
                isGuestLoginRequesting = false
                isGuestRequestStart = false
                LogUtil.e(error)
                userInitFailed()
                notifyUserInitFail(error?.message ?: "")
            }

            override fun onResponseSuccess(
                response: GuestLoginResponse?, tag: Any?, cache: Boolean
            ) {
                isGuestLoginRequesting = false
                isGuestRequestStart = false
                if (response == null) {
                    notifyUserInitFail("GuestLoginRequest: response is null.")
                    userInitFailed()
                    return
                }

                // A non-success reply is still reported as init success, and the allow flag is set
                // false so later guestLogin calls skip the request.
                if (!response.isSuc()) {
                    userInitSuc()
                    AppLocalSaveUtil.setDidLoginAllow(false)
                    notifyUserInitSuc()
                    return
                }

                userInitSuc()

                // On success the allow flag is cleared rather than set, and the returned user
                // replaces the one in GameUserMgr.
                AppLocalSaveUtil.clearDidLoginAllow()
                GameUserMgr.getInstance().gameCenterUser = response.getGameCenterUser()

                notifyUserInitSuc()
            }
        })
        request.sendRequest()
    }

}
