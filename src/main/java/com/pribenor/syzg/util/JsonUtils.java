package com.pribenor.syzg.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * JSON helpers on one shared Gson instance.
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns null for null or empty input.
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    /**
     * For generic types, e.g. new TypeToken&lt;HashSet&lt;String&gt;&gt;(){}.getType(); the caller
     * casts the result.
     */
    public static Object fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /**
     * Parses a JSON array into a list of clazz; null or blank input gives null.
     */
    public static <T> List<T> fromJsonString(String jsonArray, Class<T> clazz) {
        return gson.fromJson(jsonArray, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
