/*
 * Exposes the free-cash feature through the ISPFreeCashMgr service interface. The feature counts
 * as enabled whenever a "pull_new" activity config exists. The notice dialog is offered only when
 * that config exists and local storage has no record for its act value.
 */
package com.obsanor.freecash.appjoint

import android.app.Activity

import com.obsanor.activity.common.ActCommonService
import com.obsanor.activity.common.appjoint.ISPFreeCashMgr
import com.obsanor.base.AppLocalSaveUtil
import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.widget.BaseDialog
import com.obsanor.freecash.ui.dialog.FreeCashNoticeDialog
import com.obsanor.freecash.ui.main.FreeCashFrm

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class FreeCashMgrService : ISPFreeCashMgr {

    override fun getFreeCashFrm(): BaseFragment {
        return FreeCashFrm()
    }

    override fun isFreeCashEnable(): Boolean {
        return ActCommonService.getConfig("pull_new") != null
    }

    override fun isToShowFreeCashDialog(): Boolean {
        val config = ActCommonService.getConfig("pull_new")
        return if (config != null) {
            // 本地未记录过该活动弹窗时才显示
            !AppLocalSaveUtil.getActivityDialog("pull_new", config.act)
        } else false
    }

    override fun showFreeCashNoticeDialog(activity: Activity?): BaseDialog? {
        // Null means no dialog was shown. The config is fetched again below, and if it is missing
        // the method also returns null.
        if (activity == null || !isToShowFreeCashDialog()) return null
        val config = ActCommonService.getConfig("pull_new") ?: return null
        val dialog = FreeCashNoticeDialog(activity)
        // Passes the user's initial amount, which may be null.
        dialog.setContentText(config.user?.initial_amount)
        dialog.show()
        return dialog
    }

}
