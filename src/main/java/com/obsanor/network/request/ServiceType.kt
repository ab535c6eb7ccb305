/*
 * Describes a backend by its production and test host strings, both nullable.
 */
package com.obsanor.network.request

abstract class ServiceType {
    abstract val proHost: String?
    abstract val testHost: String?
}
