/*
 * Declares a single open call for the shop taking a nullable Context.
 */
package com.obsanor.task.common.appjoint

import android.content.Context

interface ISPShopMgr {

    fun open(context: Context?)
}
