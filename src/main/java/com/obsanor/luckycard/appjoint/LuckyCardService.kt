/*
 * Publishes an AppJoint service so other modules can open the lucky card screen through
 * ISPLuckyCardMgr, passing the context straight to LuckyCardActivity.launch.
 */
package com.obsanor.luckycard.appjoint

import android.content.Context

import com.obsanor.luckycard.ui.luckycard.LuckyCardActivity
import com.obsanor.task.common.appjoint.ISPLuckyCardMgr

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class LuckyCardService : ISPLuckyCardMgr {
    override fun openLuckyCard(context: Context?) {
        LuckyCardActivity.launch(context)
    }
}
