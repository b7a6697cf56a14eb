package sharemode;

import app.share6.ShareConfig;

/**
 * How sharing runs: enabled once the app has handed in its share config, which the share module's
 * settings (app.share5.ShareConfig: WeChat's app id, the channels offered) take on; in plug-in mode only
 * when hosted as a plug-in of another app, and in debug share mode only for a debug host, neither
 * of which this app is.
 */
public class ShareModeManager {

    private static final ShareModeManager INSTANCE = new ShareModeManager();

    private volatile ShareConfig config;
    private boolean pluginMode;
    private boolean debugShareMode;

    public static ShareModeManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(ShareConfig config) {
        this.config = config;
        app.share5.ShareConfig.applyShareConfig(config);
    }

    public boolean isEnabled() {
        return config != null;
    }

    public boolean isPluginMode() {
        return pluginMode;
    }

    public boolean isDebugShareMode() {
        return debugShareMode;
    }
}
