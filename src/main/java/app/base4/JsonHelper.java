/*
 * Null-tolerant JSON readers shared by models and parsers. Each getter uses an org.json opt method
 * and logs any exception instead of throwing it. The typed getters return the caller's default
 * when the object is null, the key is empty or the value is missing. getBoolean, getLong and
 * getString fix those defaults to false, 0 and an empty string.
 */
package app.base4;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

import log2.LogUtils2;
import util.StringUtils2;

public abstract class JsonHelper implements Serializable {

    /**
     * There is no null check on jsonObject: a null one throws inside the try, the exception is
     * logged, and null is returned. A missing key or a value that is not an array also gives null.
     */
    public JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray res = null;
        try {
            res = jsonObject.optJSONArray(key);
        } catch (Exception e) {
            LogUtils2.logThrowable(e);
        }
        return res;
    }

    public boolean getBooleanOr(JSONObject jsonObject, String key, boolean defaultValue) {
        boolean res = defaultValue;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return res;
        } else {
            try {
                res = jsonObject.optBoolean(key, defaultValue);
            } catch (Exception e) {
                LogUtils2.logThrowable(e);
            }
            return res;
        }
    }


    public int getIntOr(JSONObject jsonObject, String key, int defaultValue) {
        int res = defaultValue;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return res;
        } else {
            try {
                // optInt also accepts numeric strings, so "12" gives 12, while "abc" gives
                // defaultValue.
                res = jsonObject.optInt(key, defaultValue);
            } catch (Exception e) {
                LogUtils2.logThrowable(e);
            }
            return res;
        }
    }

    public long getLongOr(JSONObject jsonObject, String key, long defaultValue) {
        long res = defaultValue;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return res;
        } else {
            try {
                res = jsonObject.optLong(key, defaultValue);
            } catch (Exception e) {
                LogUtils2.logThrowable(e);
            }
            return res;
        }
    }

    /**
     * Behaves like getJsonArray: a null source, a missing key or a non-object value all give null.
     */
    public JSONObject getJsonObject(JSONObject jsonObject, String key) {
        JSONObject res = null;
        try {
            res = jsonObject.optJSONObject(key);
        } catch (Exception e) {
            LogUtils2.logThrowable(e);
        }
        return res;
    }

    public String getStringOr(JSONObject jsonObject, String key, String defaultValue) {
        String res = defaultValue;
        if (jsonObject == null || StringUtils2.isEmpty(key)) {
            return res;
        } else {
            try {
                // The found value, or the default, passes through StringUtils2.clean before it is
                // returned.
                res = StringUtils2.clean(jsonObject.optString(key, defaultValue));
            } catch (Exception e) {
                LogUtils2.logThrowable(e);
            }
            return res;
        }
    }

    public boolean getBoolean(JSONObject jsonObject, String key) {
        return getBooleanOr(jsonObject, key, false);
    }

    public long getLong(JSONObject jsonObject, String key) {
        return getLongOr(jsonObject, key, 0L);
    }

    public String getString(JSONObject jsonObject, String key) {
        return getStringOr(jsonObject, key, "");
    }
}
