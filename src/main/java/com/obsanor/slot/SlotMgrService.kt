/*
 * Implements the ISPSlotMgr service, registered through AppJoint's @ServiceProvider, by launching
 * SlotActivity with the given context.
 */
package com.obsanor.slot

import android.content.Context

import com.obsanor.slot.ui.slot.SlotActivity
import com.obsanor.task.common.appjoint.ISPSlotMgr

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class SlotMgrService : ISPSlotMgr {

    override fun openSlotAct(context: Context?) {
        SlotActivity.launch(context)
    }

}
