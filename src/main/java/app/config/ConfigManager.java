package app.config;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The web view's offline-resource switches. config reads them from the preferences, where a
 * cloud config stores them; a host may hand in its own, or set it to null to leave both unset.
 */
public class ConfigManager {

    private static final ConfigManager INSTANCE = new ConfigManager();

    public Config config = new Config();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public static final String SP_KEY_WEBVIEW_PRELOAD = "webview_preload_switch";
        public static final String SP_KEY_WEBVIEW_PRECACHE_ONDEMAND = "webview_precache_ondemand";

        /** Not 0: offline packages download on any network, not only on Wi-Fi. */
        public int getPreloadSwitch(Context context) {
            return SharedPreferencesFactory.get(context, SP_KEY_WEBVIEW_PRELOAD, 0);
        }

        /** 0: pages are not pre-cached when they are asked for. */
        public int getPrecacheOnDemandSwitch(Context context) {
            return SharedPreferencesFactory.get(context, SP_KEY_WEBVIEW_PRECACHE_ONDEMAND, 1);
        }
    }
}
