/*
 * Service type giving the production and test base URLs for the activity API.
 */
package com.obsanor.activity.common.retrofit

import com.obsanor.network.request.ServiceType

internal object ActServiceType : ServiceType() {

    override val proHost: String? get() {
        return "https://api.apphost.example/vapi/nemo_activity/"
    }

    override val testHost: String? get() {
        return "http://203.0.113.10:7212/"
    }

}
