package config;

import org.json.JSONObject;

/**
 * The user experience SDK's settings from its settings service (UserExperienceSdk): whether the local
 * server runs, and the session, cache and alive report intervals, counted in
 * BrabeNiaConfig.reportIntervalUnitMs. DEFAULT stands until the service has answered once.
 */
public final class SettingsConfig {

    public static final SettingsConfig DEFAULT = new SettingsConfig(false, 24, 24, 12);

    public final boolean enabled;
    public final int sessionFactor;
    public final int cacheFactor;
    public final int aliveFactor;

    public SettingsConfig(boolean enabled, int sessionFactor, int cacheFactor, int aliveFactor) {
        this.enabled = enabled;
        this.sessionFactor = sessionFactor;
        this.cacheFactor = cacheFactor;
        this.aliveFactor = aliveFactor;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** The settings that the service sends; a missing or non-positive factor keeps DEFAULT's. */
    public static SettingsConfig fromJson(JSONObject json) {
        return new SettingsConfig(json.optBoolean("enabled", DEFAULT.enabled),
                factor(json, "sessionFactor", DEFAULT.sessionFactor),
                factor(json, "cacheFactor", DEFAULT.cacheFactor),
                factor(json, "aliveFactor", DEFAULT.aliveFactor));
    }

    private static int factor(JSONObject json, String key, int defaultValue) {
        int value = json.optInt(key, defaultValue);
        return value > 0 ? value : defaultValue;
    }
}
