package webinit;

import webconfig.ConfigManager;
import webview.WebDependentDelegate;

/**
 * Gives the web container the app's side (webview.WebDependentDelegate) when none is registered
 * yet, as for a container opened before the home registered its own (app.config2.WebViewPreloader).
 */
public final class WebInitializer {

    private WebInitializer() {
    }

    public static void init() {
        if (ConfigManager.getInstance().themeConfig == null) {
            ConfigManager.getInstance().register(new WebDependentDelegate());
        }
    }
}
