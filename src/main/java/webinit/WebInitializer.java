package webinit;

import app.config2.WebViewPreloader;

/** Sets up the web container's app-wide config once, for a container opened before the home did. */
public final class WebInitializer {

    private WebInitializer() {
    }

    public static void init() {
        if (!WebViewPreloader.PreloadHelper.INSTANCE.isPreloadEnabled()) {
            WebViewPreloader.start();
        }
    }
}
