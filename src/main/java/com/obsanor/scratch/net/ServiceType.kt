/*
 * Supplies the production and test base hosts for the scratch-card API by overriding the shared
 * ServiceType's host properties.
 */
package com.obsanor.scratch.net

internal object ServiceType : com.obsanor.network.request.ServiceType() {

    override val proHost: String
        get() = "https://api.service.example/vapi/activity/"

    override val testHost: String
        get() = "http://203.0.113.10:7212/"
}
