/*
 * Maps FreeCashApi to GameServiceType when this object is first initialized, before any request it
 * creates.
 */
package com.obsanor.freecash.retrofit

import com.obsanor.freecash.retrofit.api.FreeCashApi
import com.obsanor.network.request.ApiMapping
import com.obsanor.network.retrofit.RequestHelper

object FreeCashRequestHelper : RequestHelper(){
    init {
        ApiMapping.put(FreeCashApi::class.java, GameServiceType)
    }
}
