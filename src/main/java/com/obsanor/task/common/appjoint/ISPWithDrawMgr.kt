/*
 * Declares one withdraw launcher taking an Activity and a nullable flag for inviting friends.
 */
package com.obsanor.task.common.appjoint

import android.app.Activity

interface ISPWithDrawMgr {
    fun launchWithDrawAct(activity: Activity?, toInviteFriends: Boolean?)
}
