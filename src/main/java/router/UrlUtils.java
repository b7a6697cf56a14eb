/*
 * Wraps android.net.Uri parsing for URL strings. Each helper checks for an empty URL first, logs
 * at debug level and returns a fallback: null for host and scheme, -1 for the port, an empty list
 * or an empty map. The two parameter helpers catch parse exceptions and log them as errors.
 */
package router;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class UrlUtils {

    private static final String TAG = "QYRouter";

    public static String getHost2(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLogger.debug(TAG, "UrlUtils->getHost url is empty!");
            return null;
        }
        // getHost returns null for URLs without an authority, such as "mailto:x".
        return Uri.parse(url).getHost();
    }

    /**
     * Always returns a map, possibly empty; a key repeated in the query keeps only its first
     * value, already decoded.
     */
    public static HashMap<String, String> getParameters(String url) {
        HashMap<String, String> params = new HashMap<>();

        if (TextUtils.isEmpty(url)) {
            RouterLogger.debug(TAG, "UrlUtils->getParameters url is empty!");
            return params;
        }

        try {
            Uri uri = Uri.parse(url);
            Set<String> param_names = uri.getQueryParameterNames();
            if (param_names != null) {
                for (String key : param_names) {
                    String value = uri.getQueryParameter(key);
                    params.put(key, value);
                }
            }
        } catch (UnsupportedOperationException e) {
            RouterLogger.error(TAG, "error=" + e);
        } catch (Exception ex) {
            RouterLogger.error(TAG,"UrlUtils -> getParameters exception=" + ex);
        }
        return params;
    }

    public static List<String> getPathSegments2(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLogger.debug(TAG, "UrlUtils->getPathSegments url is empty!");
            return new ArrayList<>();
        }
        return Uri.parse(url).getPathSegments();
    }

    public static int getPort2(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLogger.debug(TAG, "UrlUtils->getPort url is empty!");
            return -1;
        }
        // Uri also returns -1 when the URL has no port, the same as the empty-URL fallback.
        return Uri.parse(url).getPort();
    }

    public static String getQueryParameter2(String url, String key) {
        String value = null;
        // An empty url or key yields null, while a valid URL without the key yields "", so callers
        // can tell the two apart.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            try {
                Uri uri = Uri.parse(url);
                // getQueryParameter already decodes, so "%2541" ends up as "%41".
                // A missing key comes back as "" rather than null.
                value = uri.getQueryParameter(key);
                if (value == null) {
                    value = "";
                }
            } catch (Exception e) {
                value = null;
                RouterLogger.error(TAG, "UrlUtils#getQueryParameter error=" + e);
            }
        }
        return value;
    }

    public static String getScheme2(String url) {
        if (TextUtils.isEmpty(url)) {
            RouterLogger.debug(TAG, "UrlUtils->getScheme url is empty!");
            return null;
        }
        return Uri.parse(url).getScheme();
    }
}
