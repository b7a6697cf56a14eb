/*
 * Extends JSONObject so that writes never throw and reads return a caller-supplied default instead
 * of failing. Every put catches JSONException, leaves the entry as it was and returns this for
 * chaining. getString and optJsonObject turn a missing key, a JSON null or a value of the wrong
 * type into the supplied default. Plain and nested JSONObjects are converted by copying every key
 * into a new SafeJson.
 */
package webview.bridge;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Safe json.
 */
public class SafeJson extends JSONObject {
    public SafeJson() {
        super();
    }

    public SafeJson(String json) throws JSONException {
        super(json);
    }

    public SafeJson(JSONObject json, String[] names) throws JSONException {
        super(json, names);
    }

    /**
     * Convert JsonObject To SafeJsonObject.
     *
     * @param json json object.
     * @return safe json object.
     */
    public static SafeJson fromJson(JSONObject json) {
        // Collects every key name first, because the copying constructor takes an explicit name
        // array and copies only those mappings.
        Iterator<String> iterator = json.keys();
        List<String> keys = new ArrayList<>();
        while (iterator.hasNext()) {
            keys.add(iterator.next());
        }
        try {
            return new SafeJson(json, keys.toArray(new String[keys.size()]));
        } catch (JSONException unused) {
            // If the copy fails, the caller gets an empty object rather than an exception.
            return new SafeJson();
        }
    }

    public SafeJson optJsonObject(String name, SafeJson nullObject) throws JSONException {
        SafeJson safeJson;
        try {
            // get throws JSONException when the key is absent, and the catch below turns that into
            // nullObject.
            Object obj = get(name);
            if (obj instanceof JSONObject) {
                Iterator<String> iterator = ((JSONObject) obj).keys();
                List<String> keys = new ArrayList<>();
                while (iterator.hasNext()) {
                    keys.add(iterator.next());
                }
                safeJson = new SafeJson((JSONObject) obj, keys.toArray(new String[keys.size()]));
            } else {
                // A value that is present but is not an object, such as a string or a number, also
                // yields nullObject.
                safeJson = nullObject;
            }
            return safeJson;
        } catch (JSONException e) {
            return nullObject;
        }
    }

    /**
     * get json object.
     *
     * @param name name.
     * @return json object or null.
     */
    public SafeJson getJsonObject(String name) {
        try {
            return optJsonObject(name, null);
        } catch (JSONException e) {
            return null;
        }
    }

    public String getString(String name, String nullObject) {
        try {
            String result = super.getString(name);
            // A stored JSON null is mapped to nullObject here, even when super.getString returns a
            // value for it.
            return super.isNull(name) ? nullObject : result;
        } catch (JSONException e) {
            return nullObject;
        }
    }

    @Override
    public String getString(String name) {
        return getString(name, null);
    }

    @Override
    public SafeJson put(String name, boolean value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJson put(String name, int value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJson put(String name, long value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJson put(String name, double value) {
        // For example, put("x", Double.NaN) throws JSONException in JSONObject; here the key is
        // left as it was and this is returned.
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    public SafeJson putString(String name, String value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }

    @Override
    public SafeJson put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
        }
        return this;
    }
}
