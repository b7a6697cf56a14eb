/*
 * Process-wide singleton mapping URL paths to LegacyConfig handlers. findHandler reduces a URL to
 * its path with extractPath and falls back to the "" entry when the path is empty or not
 * registered. getDefaultUrl returns the stored default, filling in a fixed fallback the first time
 * it is found empty.
 */
package app.pingback6;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.error2.SdkException;
import app.errors.ErrorLogger;
import app.pingback5.LegacyConfig;

public class PingbackUrlRouter {

    public static volatile PingbackUrlRouter instance;

    public final Map<String, LegacyConfig> urlHandlers;
    public LegacyConfig defaultHandler;
    public String defaultUrl;

    public PingbackUrlRouter() {
        urlHandlers = new HashMap<>(4);
        defaultUrl = null;
    }


    /**
     * Double-checked lazy creation; the volatile field makes the constructed router visible to
     * other threads.
     */
    public static PingbackUrlRouter getInstance() {
        if (instance == null) {
            synchronized (PingbackUrlRouter.class) {
                if (instance == null) {
                    instance = new PingbackUrlRouter();
                }
            }
        }

        return instance;
    }

    public LegacyConfig findHandler(String url) {
        String path = extractPath(url);

        if (TextUtils.isEmpty(path) || !urlHandlers.containsKey(path)) {
            path = "";
        }

        return urlHandlers.get(path);
    }

    public String getDefaultUrl() {
        // The fallback is stored, so the missing-url report fires once, and not again unless
        // defaultUrl is cleared.
        if (TextUtils.isEmpty(defaultUrl)) {
            ErrorLogger.report("PingbackManager", new SdkException("Pingback Default url not set!"));
            defaultUrl = "http://msg.pingback.example/v5/alt/act";
        }
        return defaultUrl;
    }

    public String extractPath(String url) {
        if (TextUtils.isEmpty(url)) {
            // 没有了，默认的是空字符串
            return "";
        }

        int start = 0;
        final int SCHEME_SEPRATOR_IDX = url.indexOf("://");
        if (SCHEME_SEPRATOR_IDX >= 0) {
            start = SCHEME_SEPRATOR_IDX + "://".length();
        }

        int end = url.length();
        int slashIdx = url.indexOf('/', start);
        if (slashIdx < 0 || slashIdx == end - 1) {
            return String.valueOf('/');
        }

        final int QUERY_IDX = url.indexOf('?', start);
        if (QUERY_IDX >= 0) {
            end = QUERY_IDX;
        }

        if (end <= slashIdx + 1) {
            return String.valueOf('/');
        }

        return url.substring(slashIdx, end);
    }

    public LegacyConfig getDefaultHandler() {
        return defaultHandler;
    }

}
