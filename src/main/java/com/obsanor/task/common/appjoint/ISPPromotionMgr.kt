/*
 * Declares one call that opens the turn table from a nullable Activity.
 */
package com.obsanor.task.common.appjoint

import android.app.Activity

interface ISPPromotionMgr {
    fun openTurnTable(activity: Activity?)
}
