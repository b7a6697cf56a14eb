package webview.core;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands a Bundle to a web page as JSON. */
public class BundleUtils {

    /** Each key of the bundle with its value wrapped for JSON; a null bundle gives an empty object. */
    public static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            return json;
        }
        for (String key : bundle.keySet()) {
            try {
                json.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
