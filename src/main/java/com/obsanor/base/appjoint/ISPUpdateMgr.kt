/*
 * Declares app update checks, a daily check, and queries on update state.
 */
package com.obsanor.base.appjoint

import android.app.Activity

interface ISPUpdateMgr {
	fun check(activity: Activity)

	fun checkAppUpdateEveryDay()

	fun hasNewVersion(): Boolean

	fun isForceUpdate(): Boolean

	fun isCurShowUpdateFrm(): Boolean
}
