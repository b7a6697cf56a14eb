package webview.bridge;

import com.iqiyi.passportsdk.utils.JsonParamUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Simple Json Wrapper
 */
public class JsonWrapper {
    /**
     * Wrapped object, possibly null. The getters pass it straight to JsonParamUtils, and putLong does
     * nothing when it is null.
     */
    public final JSONObject json;

    /**
     * Constructor function.
     *
     * @param json JSONObject instance.
     */
    public JsonWrapper(JSONObject json) {
        this.json = json;
    }

    /**
     * Return boolean value from a json object.
     *
     * @param name     field name.
     * @param defValue default value.
     * @return boolean value.
     */
    public boolean getBoolean(String name, boolean defValue) {
        // When the field is absent, defValue is what JsonParamUtils returns.
        return JsonParamUtils.getBoolean(json, name, defValue);
    }

    /**
     * Return long value from a json object.
     *
     * @param name     field name.
     * @param defValue default value.
     * @return long value.
     */
    public long getLong(String name, long defValue) {
        return JsonParamUtils.getLong(json, name, defValue);
    }

    /**
     * Return string value from a json object.
     *
     * @param name field name.
     * @return string value.
     */
    public String getString(String name) {
        // A missing field yields null, not an empty string.
        return getString(name, null);
    }

    /**
     * Return string value from a json object.
     *
     * @param name     field name.
     * @param defValue default value.
     * @return string value.
     */
    public String getString(String name, String defValue) {
        return JsonParamUtils.getString(json, name, defValue);
    }

    /**
     * Put long value to json value.
     *
     * @param key   field name.
     * @param value value to put.
     */
    public void putLong(String key, long value) {
        // With no backing object the value is silently dropped.
        if (json != null) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                // A failed put is only logged, so callers cannot tell that the value was not
                // stored.
                ExceptionUtils.printStackTrace(e);
            }
        }
    }
}
