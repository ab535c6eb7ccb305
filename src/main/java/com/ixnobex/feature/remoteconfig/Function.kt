/*
 * Wraps the remote JSON element for one section and function pair, and hands out its entries as
 * IConfigValue wrappers. Each wrapper is created lazily on first lookup and cached in a map that
 * is locked on itself. Every typed getter goes through getValueByKey and falls back to the
 * caller's default when the element is null, is not a JSON object, or lacks the key. getAll fills
 * the cache with all entries before returning a snapshot.
 */
package com.ixnobex.feature.remoteconfig

import com.google.gson.JsonElement
import com.ixnobex.feature.base.publish.log.PLog
import com.ixnobex.feature.remoteconfig.publish.IConfigValue
import com.ixnobex.feature.remoteconfig.publish.IFunction
import java.lang.reflect.Type

class Function(sectionKey: String, functionKey: String, private val remoteJsonElement: JsonElement?) : IFunction {

    init {
        // A null element is only logged, and the instance stays usable, so every lookup then
        // yields null or the default.
        if (remoteJsonElement == null) {
            PLog.w("config", "sectionKey=$sectionKey, functionKey=$functionKey, remoteJsonElement is empty!")
        }
    }

    private val valueCache: HashMap<String, IConfigValue> by lazy { hashMapOf<String, IConfigValue>() }

    override fun getAll(): Map<String, IConfigValue>? {
        if (remoteJsonElement?.isJsonObject == true) {
            synchronized(valueCache) {
                for ((key, value) in remoteJsonElement.asJsonObject.entrySet()) {
                    // Existing wrappers are kept, so getValue and getAll hand out the same
                    // ConfigValue instance for a key.
                    if (!valueCache.containsKey(key)) {
                        valueCache[key] = ConfigValue(value)
                    }
                }
            }
            // The returned copy is not affected by later cache insertions.
            return synchronized(valueCache) { valueCache.toMap() }
        } else {
            return null
        }
    }

    override fun getValue(key: String): IConfigValue? {
        return getValueByKey(key)
    }

    private fun getValueByKey(key: String): IConfigValue? {
        // A cache hit is read under the lock.
        val cached = synchronized(valueCache) { valueCache[key] }
        return if (cached != null) {
            cached
        } else {
            // On a miss, the key is looked up in the JSON object and its wrapper is stored. A key
            // that is absent from the object is logged and not cached, so each later lookup of it
            // logs again.
            synchronized(valueCache) {
                if (remoteJsonElement?.isJsonObject == true && remoteJsonElement.asJsonObject.has(key)) {
                    val value = remoteJsonElement.asJsonObject.get(key)
                    val configValue = ConfigValue(value)
                    valueCache[key] = configValue
                    configValue
                } else {
                    PLog.e("config", "can not find the value by $key!")
                    null
                }
            }
        }
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return getValueByKey(key)?.asInt() ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String): String {
        return getValueByKey(key)?.asString() ?: defaultValue
    }

    override fun <T : Any?> getObject(key: String, classOfT: Class<T>, defaultValue: T?): T? {
        return getValueByKey(key)?.asObject(classOfT) ?: defaultValue
    }

    override fun <T : Any?> getObject(key: String, typeOfT: Type, defaultValue: T?): T? {
        @Suppress("UNCHECKED_CAST")
        return getValueByKey(key)?.asObject(typeOfT) as? T? ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getValueByKey(key)?.asBoolean() ?: defaultValue
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return getValueByKey(key)?.asDouble() ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return getValueByKey(key)?.asLong() ?: defaultValue
    }
}
