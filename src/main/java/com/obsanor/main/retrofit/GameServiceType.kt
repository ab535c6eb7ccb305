package com.obsanor.main.retrofit

import com.obsanor.network.request.ServiceType

object GameServiceType : ServiceType() {
    /**
     * Ends with a slash, as Retrofit requires for relative endpoint paths.
     */
    open override fun getProHost(): String? {
        return "https://api.service.example/vapi/nemo_activity/"
    }

    open override fun getTestHost(): String? {
        return "http://203.0.113.10:7212/"
    }
}
