/*
 * Gives this service type a fixed production host and a fixed test host, both returned as constant
 * strings.
 */
package com.obsanor.main.retrofit

import com.obsanor.network.request.ServiceType

object GameServiceType : ServiceType() {
    override val proHost: String? get() {
        return "https://api.service.example/vapi/nemo_activity/"
    }

    override val testHost: String? get() {
        return "http://203.0.113.10:7212/"
    }
}
