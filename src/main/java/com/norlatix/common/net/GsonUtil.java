/*
 * Thin static wrappers over one Gson instance for serialising objects and parsing JSON into beans,
 * lists or maps.
 */
package com.norlatix.common.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from beans, lists and maps with one shared Gson.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    public static String mapToJson(Map<?, ?> map) {
        return gson.toJson(map);
    }

    public static <T> T GsonToBean(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Each element of the JSON array becomes one cls (an ArrayList is returned).
     */
    public static <T> List<T> GsonToList(String json, Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        // Parsed element by element because a Class alone cannot carry List<T>; input that is not
        // an array throws.
        for (JsonElement element : JsonParser.parseString(json).getAsJsonArray()) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }

    public static Map<String, Object> GsonToMaps(String json) {
        // The anonymous TypeToken keeps the generic map type; JSON numbers come back as Double, so
        // {"n":1} gives 1.0.
        return gson.fromJson(json, new TypeToken<Map<String, Object>>() {
        }.getType());
    }
}
