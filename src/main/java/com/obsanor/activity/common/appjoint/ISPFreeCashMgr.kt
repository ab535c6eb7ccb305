/*
 * Contract for a feature service that says whether free cash is on and supplies its fragment and
 * notice dialog.
 */
package com.obsanor.activity.common.appjoint

import android.app.Activity

import com.obsanor.base.ui.BaseFragment
import com.obsanor.base.widget.BaseDialog

interface ISPFreeCashMgr {
    fun isFreeCashEnable(): Boolean

    fun isToShowFreeCashDialog(): Boolean

    fun getFreeCashFrm(): BaseFragment

    fun showFreeCashNoticeDialog(activity: Activity?): BaseDialog?
}
