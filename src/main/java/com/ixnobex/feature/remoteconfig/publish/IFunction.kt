/*
 * Reads one function's settings by key. Each typed getter takes a default that callers may omit.
 * getValue returns the raw IConfigValue and getAll returns every entry, and either one may be
 * null.
 */
package com.ixnobex.feature.remoteconfig.publish

import java.lang.reflect.Type

interface IFunction {
    fun getLong(key: String, defaultValue: Long = 0): Long
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean
    fun getInt(key: String, defaultValue: Int = 0): Int
    fun getDouble(key: String, defaultValue: Double = 0.0): Double
    fun getString(key: String, defaultValue: String = ""): String
    fun <T> getObject(key: String, classOfT: Class<T>, defaultValue: T? = null): T?
    fun <T> getObject(key: String, typeOfT: Type, defaultValue: T? = null): T?
    fun getValue(key: String): IConfigValue?
    fun getAll(): Map<String, IConfigValue>?
}
