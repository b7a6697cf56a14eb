package com.syroro.utils;

import org.json.JSONObject;

/**
 * The SDK's cloud settings, by section and key ({"video_control": {"rate_const": 1}, ...}). A
 * setting that is not there reads as off, 0 or empty.
 */
public final class CloudConfigUtils {
    private static final CloudConfigUtils instance = new CloudConfigUtils();

    private volatile JSONObject config = new JSONObject();

    private CloudConfigUtils() {
    }

    public static CloudConfigUtils getInstance() {
        return instance;
    }

    private JSONObject section(String section) {
        JSONObject s = config.optJSONObject(section);
        return s != null ? s : new JSONObject();
    }

    /** Whether the switch is on (a non-zero number, or true). */
    public boolean getCloudVideoValueStatus(String section, String key) {
        Object v = section(section).opt(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v instanceof Number ? ((Number) v).intValue() != 0 : "1".equals(v);
    }

    public int getIntValueByKey(String section, String key) {
        return section(section).optInt(key, 0);
    }

    public String getStringValueByKey(String section, String key) {
        return section(section).optString(key, "");
    }
}
