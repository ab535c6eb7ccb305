/*
 * Picks a ServiceType's test host in debug runs, otherwise its production host.
 */
package com.obsanor.network.request

import com.obsanor.base.RunTime

object NetConfig {
    fun getHost(type: ServiceType) =
        if (RunTime.isDebug) type.testHost else type.proHost
}
