/*
 * Runs startup work for the welcome screen. It starts app activation, loads the local user and
 * drops timed-out ads, then tells the view to open the main screen no sooner than DELAY ms after
 * loading began. If no device id is available yet, user loading is parked on the application
 * object instead of run at once.
 */
package com.telteto.obsanor.app.ui.welcome

import android.app.Activity
import android.text.TextUtils
import com.ixnobex.feature.base.publish.ISPService
import com.telteto.obsanor.app.app.GameCenterApplication
import com.obsanor.adlogic.AdLogic
import com.obsanor.base.activation.ActivationUtil
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.ui.BasePresenter
import com.obsanor.base.util.LogUtil
import com.obsanor.base.util.ThreadManager
import com.obsanor.config.ConfigLogic

class WelcomePresenter : BasePresenter<WelcomeContract.View>, WelcomeContract.Presenter {

    companion object {

        private const val TAG = "WelcomePresenter"
        private const val DELAY = 500L
    }

    private var mAct: Activity?

    private var mStartTime: Long = 0

    constructor(activity: WelcomeActivity?, mView: WelcomeContract.View) : super(mView) {
        mAct = activity
    }

    private fun initAd() {
        AdLogic.getInstance().removeTimeOutAd(ConfigLogic.getInstance().adTimeOut)
    }

    private fun loadUserInfo() {
        // 加载用户数据
        ISPService.getService(ISPLoginMgr::class.java).loadLocalUserInfo()
        initAd()
        toMainAct()

    }

    private fun toMainAct() {
        val endTime = System.currentTimeMillis()
        LogUtil.i(TAG, "load data time:" + (endTime - mStartTime))
        // Keeps the welcome screen up for at least DELAY. A load taking 120 ms waits 380 ms more,
        // a load taking 600 ms opens at once, and exactly 500 ms takes the delayed path with a 0
        // ms delay.
        if (endTime - mStartTime > DELAY) {
            // 加载时间超过了延迟等待时间
            mView?.openMainAct()
        } else {
            val delay = DELAY - (endTime - mStartTime)
            LogUtil.i(TAG, "load data time:$delay")
            ThreadManager.runUIThreadDelay(Runnable { mView?.openMainAct() }, delay)
        }
    }

    override fun loadData() {
        // Reset on each call; toMainAct measures from here.
        mStartTime = System.currentTimeMillis()

        ActivationUtil.startAppActivation()


        if (TextUtils.isEmpty(ActivationUtil.getDid())) {
            // Stored rather than called, so user loading and the main screen wait until something
            // runs didRunnable.
            GameCenterApplication.getApplication().didRunnable = Runnable {
                loadUserInfo()
            }
        } else {
            loadUserInfo()
        }
    }

    override fun onDestroy() {
        mAct = null
        super.onDestroy()
    }

}
