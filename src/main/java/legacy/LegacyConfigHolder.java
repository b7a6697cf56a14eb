package legacy;

import app.pingback5.LegacyConfig;

/**
 * The process-wide default common-params provider of the pingback SDK: the builder of the current
 * biz sets it, and a manager without its own falls back to it. Null until set.
 */
public class LegacyConfigHolder {
    private static volatile LegacyConfig defaultConfig;

    public static LegacyConfig getDefault() {
        return defaultConfig;
    }

    public static void setDefault(LegacyConfig config) {
        defaultConfig = config;
    }
}
