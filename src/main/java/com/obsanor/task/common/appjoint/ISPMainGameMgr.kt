/*
 * Declares a single no-argument call that refreshes the tab game list.
 */
package com.obsanor.task.common.appjoint

interface ISPMainGameMgr {
    fun refreshTabGameList()
}
