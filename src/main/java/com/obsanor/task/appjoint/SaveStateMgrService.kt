/*
 * Forwards instance-state save and restore to the TaskMgr singleton. Both Bundle arguments are
 * ignored, so whatever state is kept lives inside TaskMgr rather than in the Bundle.
 */
package com.obsanor.task.appjoint

import android.os.Bundle

import com.obsanor.base.appjoint.ISPTaskSaveStateMgr
import com.obsanor.task.TaskMgr

import io.github.prototypez.appjoint.core.ServiceProvider

@ServiceProvider
class SaveStateMgrService : ISPTaskSaveStateMgr {
    override fun onSaveInstanceState(outState: Bundle?) {
        TaskMgr.getInstance().onSaveInstanceState()
    }

    override fun restoreSaveInfo(savedInstanceState: Bundle?) {
        TaskMgr.getInstance().restoreSaveInfo()
    }
}
