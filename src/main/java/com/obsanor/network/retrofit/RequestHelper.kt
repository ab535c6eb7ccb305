/*
 * Creates per-interface request proxies with a LogicParamsInterceptor, on the host that ApiMapping
 * and NetConfig resolve for that interface.
 */
package com.obsanor.network.retrofit

import com.obsanor.network.interceptor.LogicParamsInterceptor
import com.ixnobex.feature.network.publish.RetrofitBuilder as CustomRetrofitBuilder
import com.obsanor.network.request.ApiMapping
import com.obsanor.network.request.NetConfig
import java.lang.ref.WeakReference

open class RequestHelper {
    /**
     * Weakly held, so a proxy nobody references may be collected and rebuilt later.
     */
    private val serviceMap = mutableMapOf<Class<*>, WeakReference<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> createRequest(service: Class<T>): T {
        val serviceType = ApiMapping.getServiceType(service)
        // Locking keeps the lookup-then-create step atomic across threads.
        synchronized(this) {
            var iService = serviceMap[service]?.get() as? T
            if (iService == null) {
                iService = CustomRetrofitBuilder(
                    NetConfig.getHost(serviceType)
                )
                    .addInterceptor(LogicParamsInterceptor())
                    .create(service)
                serviceMap[service] = WeakReference(iService)
            }

            return iService!!
        }
    }
}
