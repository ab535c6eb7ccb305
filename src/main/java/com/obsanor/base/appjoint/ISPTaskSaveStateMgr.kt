/*
 * Declares saving task state into a Bundle and restoring it later.
 */
package com.obsanor.base.appjoint

import android.os.Bundle

interface ISPTaskSaveStateMgr {

	fun restoreSaveInfo(savedInstanceState: Bundle?)

	fun onSaveInstanceState(outState: Bundle?)

}
