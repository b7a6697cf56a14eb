/*
 * Parses "k=v&k2=v2" text, either alone or after the '?' of a URL, into an unmodifiable map whose
 * values are URL-decoded.
 */
package app.pingback4;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 解析url中的参数。
 *
 */
public class UrlParamParser {
    /**
     * 将参数从url中解析出来。
     *
     * @param urlOrParams 可以是一个完整的url，也可以是一个单独的参数字符串。
     */
    public static Map<String, String> parseQuery(String urlOrParams) {
        if (TextUtils.isEmpty(urlOrParams))
            return Collections.emptyMap();

        int equalLocation = urlOrParams.indexOf('=');
        int qmarkLocation = urlOrParams.indexOf('?');
        if (qmarkLocation >= 0 && equalLocation > qmarkLocation)
            urlOrParams = urlOrParams.substring(qmarkLocation + 1);

        // split removes trailing empty strings, so input such as "&&" yields no pairs and falls
        // through to the empty map.
        String[] pairs = urlOrParams.split("&");
        if (pairs.length > 0) {
            Map<String, String> params = new HashMap<>(pairs.length);
            for (String pair : pairs) {
                // A limit of 2 keeps later '=' characters in the value: "a=b=c" maps a to "b=c".
                // Pairs without '=' or with an empty key are dropped, and a repeated key keeps its
                // last value.
                String[] keyAndValue = pair.split("=", 2);
                if (keyAndValue.length == 2) {
                    String key = keyAndValue[0];
                    if (!TextUtils.isEmpty(key)) {
                        params.put(key, decodeValue(keyAndValue[1]));
                    }
                }
            }
            return Collections.unmodifiableMap(params);
        }

        return Collections.emptyMap();
    }

    public static String decodeValue(String value) {
        try {
            // '+' decodes to a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException, and the raw value is returned.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignore) {
        }

        return value;
    }
}
