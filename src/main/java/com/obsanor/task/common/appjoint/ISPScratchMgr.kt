/*
 * Declares one call that opens the scratch list, tagged by a nullable source string.
 */
package com.obsanor.task.common.appjoint

interface ISPScratchMgr {

    fun openScratchList(from: String?)
}
