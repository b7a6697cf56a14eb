package parse;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a response body into the type that a converter asks for. Text that is not a JSON object
 * gives null; an unknown or empty charset falls back to UTF-8.
 */
public final class ResponseParser {

    private ResponseParser() {
    }

    public static String stringFromBytes(byte[] data, String charset) {
        if (data == null) {
            return null;
        }
        if (charset != null && !charset.isEmpty()) {
            try {
                return new String(data, charset);
            } catch (UnsupportedEncodingException e) {
                // falls back to UTF-8 below
            }
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static JSONObject jsonFromString(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject jsonFromBytes(byte[] data, String charset) {
        return jsonFromString(stringFromBytes(data, charset));
    }
}
