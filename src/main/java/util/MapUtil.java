package util;

import org.json.JSONObject;

import java.util.Map;

/** Turns a request's fields into the JSON text that the password requests encrypt. */
public class MapUtil {
    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
