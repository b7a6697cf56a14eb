package settings;

import webconfig.UrlEncoder;

/** The web container's settings that the cloud config leaves in the "webview_sp" store (webconfig.UrlEncoder). */
public final class WebConfig {

    private WebConfig() {
    }

    /** The extra url schemes that pages may open (the apps they may wake), comma-separated; "" when none is set. */
    public static String getExtraSchemes() {
        return UrlEncoder.get("_NC_WEB_WAKE_WHILE_LIST", "");
    }
}
