package app.network4;

import android.text.TextUtils;

import java.util.UUID;

/**
 * API 路径工具类
 */
public class ApiPathUtils {
    public static String defaultTag;
    public static String fallbackTag;

    /** The app's session id, made once a process; the push-stream events carry it beside the sub-session id. */
    public static final String sessionId = UUID.randomUUID().toString().replace("-", "");

    /**
     * Adds the "ishow_" prefix and turns every slash into an underscore, so "/v2/page/info.json"
     * becomes "ishow__v2_page_info.json". A null or empty path throws.
     */
    public static String toMetricKey(String path) {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("Wrong API Definition");
        }

        return ("ishow_" + path).replace("/", "_");
    }

}
