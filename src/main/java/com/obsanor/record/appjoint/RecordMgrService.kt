/*
 * Service provider for ISPRecordMgr that opens record screens; each entry checks the login manager
 * first and, when user info is not valid, sends the user to login tagged "force_login" instead of
 * opening the screen.
 */
package com.obsanor.record.appjoint

import android.app.Activity
import android.content.Context
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.record.ui.RecordActivity
import com.obsanor.record.ui.record.CoinAndCashRecordActivity
import com.obsanor.task.common.appjoint.ISPRecordMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class RecordMgrService : ISPRecordMgr {

    override fun launchWithdrawRecordAct(activity: Activity?) {
        // 2 is passed to RecordActivity as the default index; shop records use 3.
        launchRecordAct(activity, 2)
    }

    override fun launchShopRecordAct(activity: Activity?) {
        launchRecordAct(activity, 3)
    }

    override fun launchRecordCoinAndCashAct(context: Context?) {
        val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
        if (loginMgr.isUserInfoValid) {
            CoinAndCashRecordActivity.launch(context)
        } else {
            loginMgr.toLogin(context, "force_login")
        }
    }

    /**
     * Shared login gate for the two RecordActivity entries; defaultIndex passes through unchanged.
     */
    private fun launchRecordAct(activity: Activity?, defaultIndex: Int) {
        val loginMgr = ISPService.getService(ISPLoginMgr::class.java)
        if (loginMgr.isUserInfoValid) {
            RecordActivity.launch(activity, defaultIndex)
        } else {
            loginMgr.toLogin(activity, "force_login")
        }
    }
}
