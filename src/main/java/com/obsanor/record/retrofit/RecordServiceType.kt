/*
 * Gives the record service its production and test base URLs as fixed strings.
 */
package com.obsanor.record.retrofit

import com.obsanor.network.request.ServiceType

object RecordServiceType : ServiceType() {
    override val proHost: String?
        get() = "https://api.record.example/vapi/nemo_activity/"
    override val testHost: String?
        get() = "http://203.0.113.10:7212/"
}
