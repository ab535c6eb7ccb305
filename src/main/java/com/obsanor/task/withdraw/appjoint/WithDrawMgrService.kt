/*
 * Gates the withdraw screen behind login: a user whose info the login manager rejects is sent to
 * login instead, and the screen opens only otherwise.
 */
package com.obsanor.task.withdraw.appjoint

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.task.common.appjoint.ISPWithDrawMgr
import com.obsanor.task.withdraw.ui.WithdrawActivity
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider()
class WithDrawMgrService : ISPWithDrawMgr {
    override fun launchWithDrawAct(activity: Activity?, toInviteFriends: Boolean?) {
        if (!ISPService.getService(ISPLoginMgr::class.java).isUserInfoValid) {
            ISPService.getService(ISPLoginMgr::class.java).toLogin(activity, "force_login")
            // Return here so the screen never opens before login.
            return
        }
        WithdrawActivity.launch(activity, toInviteFriends)
    }
}
