/*
 * Registry from service classes to their ServiceType, filled through put.
 */
package com.obsanor.network.request

object ApiMapping {
    val serviceMap = mutableMapOf<Class<*>, ServiceType>()

    fun getServiceType(service: Class<*>): ServiceType {
        // Unregistered classes throw IllegalArgumentException.
        return serviceMap[service] ?: throw IllegalArgumentException()
    }

    fun put(clazz: Class<*>, service: ServiceType) {
        serviceMap[clazz] = service
    }
}
