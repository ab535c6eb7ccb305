/*
 * Declares three record launchers; coin-and-cash takes a Context, the others an Activity.
 */
package com.obsanor.task.common.appjoint

import android.app.Activity
import android.content.Context

interface ISPRecordMgr {

    fun launchWithdrawRecordAct(activity: Activity?)
    fun launchRecordCoinAndCashAct(context: Context?)
    fun launchShopRecordAct(activity: Activity?)
}
