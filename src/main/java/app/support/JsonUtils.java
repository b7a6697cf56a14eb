/*
 * Null-tolerant helpers for org.json objects: a null object, or a key that
 * ValueUtils.isEmptyOrNull rejects, makes reads return the default and writes do nothing.
 */
package app.support;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String getString(JSONObject obj, String key) {
        return getStringOrDefault(obj, key, "");
    }

    public static String getStringOrDefault(JSONObject obj, String key, String defaultValue) {
        if (obj != null && !ValueUtils.isEmptyOrNull(key)) {
            // A missing key yields defaultValue; a non-string value comes back in its string form.
            return obj.optString(key, defaultValue);
        }

        return defaultValue;
    }

    public static void putValue(JSONObject jo, String key, Object value) {
        if (jo != null && !ValueUtils.isEmptyOrNull(key)) {
            try {
                jo.put(key, value);
            } catch (JSONException e) {
                ExceptionUtils2.logException(e);
            }
        }
    }
}
