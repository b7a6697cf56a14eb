package util.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Url helpers for request parameters.
 */
public class UrlUtils {

    /** The text URL-encoded as UTF-8; "" for null. */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
