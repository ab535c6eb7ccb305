/*
 * Converts objects to and from JSON through one shared Gson instance, which all callers reuse.
 */
package com.ixnobex.library.base.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T parseJsonObject(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Parses a JSON array into a list of clazz items.
     */
    public static <T> List<T> parseJsonList(String json, Class<T> clazz) {
        // A bare Class loses the list's element type, so a List<clazz> type is built; otherwise
        // Gson would fill the list with maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
