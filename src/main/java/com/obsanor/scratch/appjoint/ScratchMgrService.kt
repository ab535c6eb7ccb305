/*
 * AppJoint registers this class through @ServiceProvider to open the scratch card list. It sends
 * users without valid user info to login, and otherwise launches the list screen and reports the
 * entry click.
 */
package com.obsanor.scratch.appjoint

import android.app.Activity
import com.ixnobex.feature.base.publish.ISPService
import com.obsanor.base.appjoint.ISPLoginMgr
import com.obsanor.base.appjoint.ISPMainMgr
import com.obsanor.report.task.ScratchCardReport
import com.obsanor.scratch.ui.list.ScratchListAct
import com.obsanor.task.common.appjoint.ISPScratchMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class ScratchMgrService : ISPScratchMgr {
    override fun openScratchList(from: String?) {
        val activity: Activity? = ISPService.getService(ISPMainMgr::class.java).topActivity
        val loginService = ISPService.getService(ISPLoginMgr::class.java)
        // Invalid user info starts the login flow with "force_login" and returns early, so the
        // list is not launched and no click is reported.
        if (!loginService.isUserInfoValid) {
            loginService.toLogin(activity, "force_login")
            return
        }
        ScratchListAct.launch(activity)
        ScratchCardReport.gcScratchCardEntryClick(from)

    }
}
