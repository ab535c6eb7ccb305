/*
 * Wraps one Gson JsonElement from the config and converts it on demand. Each primitive getter
 * accepts either a matching JSON primitive or a string it can parse, and otherwise falls back to
 * false, 0 or 0.0. asObject decodes with ConfigPresenter.gson and keeps the first successful
 * result for later calls.
 */
package com.ixnobex.feature.remoteconfig

import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.remoteconfig.publish.IConfigValue

import java.lang.reflect.Type

internal class ConfigValue(val jsonElement: JsonElement) : IConfigValue {

    /**
     * Cached results of the two asObject overloads. Null means nothing is cached yet, so a decode
     * that yields null runs again on the next call.
     */
    private var classObj: Any? = null
    private var typeObj: Any? = null

    override fun asBoolean(): Boolean {
        if (jsonElement.isJsonPrimitive) {
            val value = jsonElement as JsonPrimitive
            if (value.isBoolean) {
                return value.asBoolean
            } else if (value.isString) {
                try {
                    // String.toBoolean does not throw: "true" in any letter case gives true, and
                    // any other text, such as "yes", gives false.
                    return value.asString.toBoolean()
                } catch (e: Exception) {
                    PLog.e(CONFIG_TAG, "configValue is $jsonElement and asBoolean error", e)
                }
            }
        }
        return false
    }

    override fun asDouble(): Double {
        if (jsonElement.isJsonPrimitive) {
            val value = jsonElement as JsonPrimitive
            if (value.isNumber) {
                return value.asDouble
            } else if (value.isString) {
                try {
                    return value.asString.toDouble()
                } catch (e: NumberFormatException) {
                    PLog.e(CONFIG_TAG, "configValue is $jsonElement and asDouble error", e)
                }
            }
        }
        return 0.toDouble()
    }

    override fun asInt(): Int {
        if (jsonElement.isJsonPrimitive) {
            val value = jsonElement as JsonPrimitive
            if (value.isNumber) {
                // For a fractional number, Gson's asInt truncates, so 2.7 gives 2. The string
                // branch instead rejects "2.7" and returns 0.
                return value.asInt
            } else if (value.isString) {
                try {
                    return value.asString.toInt()
                } catch (e: NumberFormatException) {
                    PLog.e(CONFIG_TAG, "configValue is $jsonElement and asInt error", e)
                }
            }
        }
        return 0
    }

    override fun asLong(): Long {
        if (jsonElement.isJsonPrimitive) {
            val value = jsonElement as JsonPrimitive
            if (value.isNumber) {
                return value.asLong
            } else if (value.isString) {
                try {
                    return value.asString.toLong()
                } catch (e: NumberFormatException) {
                    PLog.e(CONFIG_TAG, "configValue is $jsonElement and asLong error", e)
                }
            }
        }
        return 0.toLong()
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> asObject(classOfT: Class<T>): T? {
        // Once an object is cached, it is returned for every later call, whatever classOfT is
        // passed.
        if (classObj != null) {
            return classObj as T
        }

        var result: T? = null
        try {
            result = ConfigPresenter.gson.fromJson(jsonElement, classOfT)
            classObj = result
        } catch (e: Exception) {
            PLog.e(CONFIG_TAG, "configValue is $jsonElement and asObject($classOfT) error", e)
        }
        return result
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> asObject(typeOfT: Type): T? {
        if (typeObj != null) {
            return typeObj as T
        }

        var result: T? = null
        try {
            result = ConfigPresenter.gson.fromJson(jsonElement, typeOfT)
            typeObj = result
        } catch (e: Exception) {
            PLog.e(CONFIG_TAG, "configValue is $jsonElement and asObject($typeOfT) error", e)
        }
        return result
    }

    override fun asString(): String {
        if (jsonElement.isJsonPrimitive) {
            val value = jsonElement as JsonPrimitive
            if (value.isString) {
                return value.asString
            }
        }
        // Values that are not strings come back as JSON text: the number 5 gives "5", and an
        // object gives its serialized form.
        return jsonElement.toString()
    }
}
