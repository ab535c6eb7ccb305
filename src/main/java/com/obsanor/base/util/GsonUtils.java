/*
 * Delegates object, single-object and list JSON conversion to the library's GsonUtils, and adds
 * map parsing of its own using a fresh Gson.
 */
package com.obsanor.base.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The app's Gson helpers: the library's, plus maps.
 */
public class GsonUtils {

    public static String toJson(Object object) {
        return com.ixnobex.library.base.utils.GsonUtils.toJson(object);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return com.ixnobex.library.base.utils.GsonUtils.parseJsonObject(json, clazz);
    }

    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        return com.ixnobex.library.base.utils.GsonUtils.parseJsonList(json, clazz);
    }

    public static <K, V> Map<K, V> parseJsonMap(String json, Class<K> keyClass, Class<V> valueClass) {
        // Building Map<K, V> from the two classes at runtime lets Gson convert each key and value
        // to the requested class; a new Gson is made on every call.
        return new Gson().fromJson(json, TypeToken.getParameterized(Map.class, keyClass, valueClass).getType());
    }
}
