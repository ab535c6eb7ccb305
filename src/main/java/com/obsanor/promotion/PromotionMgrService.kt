/*
 * Implements ISPPromotionMgr as an AppJoint service provider, opening the wheel screen by passing
 * the given activity to WheelActivity.start.
 */
package com.obsanor.promotion

import android.app.Activity
import com.obsanor.promotion.ui.turn.WheelActivity
import com.obsanor.task.common.appjoint.ISPPromotionMgr
import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class PromotionMgrService : ISPPromotionMgr {
    override fun openTurnTable(activity: Activity?) {
        WheelActivity.start(activity)
    }


}
