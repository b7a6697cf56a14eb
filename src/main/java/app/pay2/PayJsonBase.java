package app.pay2;

import app.base4.JsonHelper;

import org.json.JSONObject;

/**
 * Holds one JSON object; subclasses read typed fields from payload on demand through the inherited
 * JsonHelper accessors.
 */
public class PayJsonBase extends JsonHelper {
    public JSONObject payload;

    public PayJsonBase(JSONObject payload) {
        this.payload = payload;
    }

    /**
     * Obtain a boolean value of the specified key
     * @param key field name corresponding to the JSON field
     */
    public boolean readBoolean(String key) {
        return getBoolean(payload, key);
    }

    public JSONObject getPayload() {
        return payload;
    }

    /**
     * Gets the string value for the specified key
     * @param key field name corresponding to the JSON field
     */
    public String readString(String key) {
        return getString(payload, key);
    }
}
