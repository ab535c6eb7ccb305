/*
 * One config value, readable as a primitive, a String, or an object of a given Class or Type.
 */
package com.ixnobex.feature.remoteconfig.publish

import java.lang.reflect.Type

interface IConfigValue {
    fun asLong(): Long

    fun asBoolean(): Boolean

    fun asInt(): Int

    fun asDouble(): Double

    fun asString(): String

    fun <T> asObject(classOfT: Class<T>): T?

    fun <T> asObject(typeOfT: Type): T?
}
