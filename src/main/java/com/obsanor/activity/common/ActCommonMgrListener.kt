/*
 * Base class for callbacks that receive the loaded activity list, or null when none is stored.
 */
package com.obsanor.activity.common

import com.obsanor.activity.common.model.ActivityInfo

abstract class ActCommonMgrListener {

    abstract fun onConfigUpdate(config: List<ActivityInfo>?)
}
