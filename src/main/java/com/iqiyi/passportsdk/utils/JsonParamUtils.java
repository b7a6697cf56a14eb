package com.iqiyi.passportsdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Null-safe reads and writes of the passport's JSON answers: a missing object, key or index gives
 * the default (an empty string, 0, false or null) instead of an exception.
 */
public final class JsonParamUtils {

    private JsonParamUtils() {
    }

    public static String getString(JSONObject json, String key) {
        return getString(json, key, "");
    }

    public static String getString(JSONObject json, String key, String defaultValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defaultValue;
        }
        return json.optString(key, defaultValue);
    }

    public static String readString(JSONObject json, String key) { return getString(json, key, ""); }
    public static String readString(JSONObject json, String key, String defaultValue) { return getString(json, key, defaultValue); }
    public static String readStringOrDefault(JSONObject json, String key, String defaultValue) { return getString(json, key, defaultValue); }
    public static String optString(JSONObject json, String key) { return getString(json, key, ""); }
    public static String optString(JSONObject json, String key, String defaultValue) { return getString(json, key, defaultValue); }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        return json == null || key == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static int getIntOrDefault(JSONObject json, String key, int defaultValue) { return getInt(json, key, defaultValue); }
    public static int readInt(JSONObject json, String key) { return getInt(json, key, 0); }
    public static int readInt(JSONObject json, String key, int defaultValue) { return getInt(json, key, defaultValue); }
    public static int readIntOrDefault(JSONObject json, String key, int defaultValue) { return getInt(json, key, defaultValue); }
    public static int optInt(JSONObject json, String key) { return getInt(json, key, 0); }
    public static int optInt(JSONObject json, String key, int defaultValue) { return getInt(json, key, defaultValue); }

    public static long getLong(JSONObject json, String key) {
        return getLong(json, key, 0L);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return json == null || key == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static long readLong(JSONObject json, String key) { return getLong(json, key, 0L); }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null || key == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) { return getBoolean(json, key, defaultValue); }

    public static boolean readBoolean(JSONObject json, String key, boolean defaultValue) { return getBoolean(json, key, defaultValue); }

    public static JSONObject getJSONObject(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static JSONObject getJSONObject(JSONArray array, int index) {
        return array == null ? null : array.optJSONObject(index);
    }

    public static JSONObject getJsonObject(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject getJsonObject(JSONArray array, int index) { return getJSONObject(array, index); }
    public static JSONObject optJSONObject(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject optJsonObject(JSONArray array, int index) { return getJSONObject(array, index); }
    public static JSONObject readObject(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject readObj(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject readJsonObject(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject getObject(JSONObject json, String key) { return getJSONObject(json, key); }
    public static JSONObject getJsonObjectAt(JSONArray array, int index) { return getJSONObject(array, index); }
    public static JSONObject getObjectAt(JSONArray array, int index) { return getJSONObject(array, index); }
    public static JSONObject optJSONObjectAt(JSONArray array, int index) { return getJSONObject(array, index); }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONArray(key);
    }

    public static JSONArray getArray(JSONObject json, String key) { return getJsonArray(json, key); }
    public static JSONArray readJsonArray(JSONObject json, String key) { return getJsonArray(json, key); }
    public static JSONArray optJSONArray(JSONObject json, String key) { return getJsonArray(json, key); }

    /** Short name of put. */
    public static void c(JSONObject json, String key, Object value) {
        put(json, key, value);
    }

    /** Short name of getString. */
    public static String l(JSONObject json, String key) {
        return getString(json, key, "");
    }

    /** An object of the keys and values in order; a key without a value gets none. */
    public static JSONObject build(java.util.List<String> keys, java.util.List<?> values) {
        JSONObject json = new JSONObject();
        if (keys != null && values != null) {
            for (int i = 0; i < keys.size() && i < values.size(); i++) {
                put(json, keys.get(i), values.get(i));
            }
        }
        return json;
    }

    /** Puts the value; a null object or key is ignored. */
    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // a non-finite number is left out
        }
    }

    /** The top-level pairs of a JSON object text; text that is no object gives an empty map. */
    public static Map<String, Object> parseToMap(String text) {
        Map<String, Object> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        try {
            JSONObject json = new JSONObject(text);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.opt(key);
                map.put(key, value == null || value == JSONObject.NULL ? null : value instanceof JSONObject || value instanceof JSONArray ? value : String.valueOf(value));
            }
        } catch (JSONException e) {
            // not an object
        }
        return map;
    }
}
