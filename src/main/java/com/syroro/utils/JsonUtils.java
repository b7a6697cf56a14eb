/*
 * Readers for org.json objects that give a default or null instead of throwing JSONException. The
 * two-argument forms delegate to the full forms. Argument checks and key presence checks go
 * through CheckCondition.DCHECK.
 */
package com.syroro.utils;

import com.syroro.base.CheckCondition;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Utils
 */
public final class JsonUtils {
    public static JSONObject getObj(JSONObject obj, String key) {
        return getObj(obj, key, false);
    }

    /**
     * Returns null if the key is missing or its value is not a JSON object. With must set,
     * obj.has(key) is first passed to DCHECK.
     */
    public static JSONObject getObj(JSONObject obj, String key, boolean must) {
        CheckCondition.DCHECK(obj);
        CheckCondition.DCHECK(key);

        try {
            if (must) {
                CheckCondition.DCHECK(obj.has(key));
            }

            return obj.getJSONObject(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(JSONObject obj, String key) {
        return getString(obj, key, null);
    }

    /**
     * A null default marks the key as required, and its presence goes through DCHECK. The stored
     * value replaces the default only when the key exists. A null obj gives the default.
     */
    public static String getString(JSONObject obj, String key, String default_v) {
        if (obj == null) {
            return default_v;
        }

        try {
            if (default_v == null) {
                CheckCondition.DCHECK(obj.has(key));
            }

            if (obj.has(key)) {
                default_v = obj.getString(key);
            }
        } catch (JSONException e) {
        }

        return default_v;
    }

    /**
     * A value that cannot be read as an int is passed to DCHECK, and the default is returned
     * unchanged.
     */
    public static int getInt(JSONObject obj, String key, int default_v) {
        if (obj == null) {
            return default_v;
        }

        try {
            if (obj.has(key)) {
                default_v = obj.getInt(key);
            }
        } catch (JSONException e) {
            CheckCondition.DCHECK(e);
        }

        return default_v;
    }
}
