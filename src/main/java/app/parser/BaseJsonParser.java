package app.parser;

import org.json.JSONObject;

/** Turns a server reply's JSON object into a T. */
public abstract class BaseJsonParser<T> {
    public abstract T parse(JSONObject object);

    /** The value under key as text (an object or array as its JSON), or "" when it is missing. */
    public String readValue(JSONObject object, String key) {
        return object.optString(key, "");
    }
}
