/*
 * Routes all JSON reading and writing through one shared Gson with default settings.
 */
package com.zenvolio.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class MyGsonUtils {

    public static Gson gson = new Gson();

    /**
     * Gson returns null for a null or empty string instead of throwing.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * Use this overload for generic targets such as a List, whose element type a Class cannot
     * carry.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
