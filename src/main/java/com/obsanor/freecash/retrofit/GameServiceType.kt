/*
 * Supplies the production and test base URLs as fixed strings.
 */
package com.obsanor.freecash.retrofit

import com.obsanor.network.request.ServiceType

object GameServiceType : ServiceType(){

    /**
     * Ends in a slash, so Retrofit appends relative paths after the nemo_activity segment.
     */
    override val proHost: String?
        get() = "https://api.service.example/vapi/nemo_activity/"

    override val testHost: String?
        get() = "http://203.0.113.10:7212/"

}
