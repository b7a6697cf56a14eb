package webconfig;

import app.notify.AppHelper;
import app.platform.ChannelCodes;

import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * The web container's switches as the cloud config (or the debug switch page, app.quanoren.
 * DebugSwitches) stores them in the "webview_sp" preferences, each under its key; and the theme
 * values that the app gives web pages.
 */
public class UrlEncoder {
    public static final String SP_NAME = "webview_sp";

    public static String get(String key, String defValue) {
        if (AppHelper.context == null) {
            return defValue;
        }
        return SharedPreferencesFactory.get(AppHelper.context, key, defValue, SP_NAME);
    }

    /** "1" when the web container's own switch is on. */
    public static String getSwitchValue() {
        return get("WEB_SWITCH", "0");
    }

    /** The JSON of hosts whose pages may call the app's API. */
    public static String getHostWhitelistConfig() {
        return get("HOST_API_WHITE_LIST_ANDROID", "");
    }

    /** The JSON of paths whose pages may call the app's native API. */
    public static String getPathWhitelistConfig() {
        return get("_NC_NATIVE_API_WHITE_LIST", "");
    }

    public static String getWebLoadUrlList() {
        return get("_NC_WEB_LOAD_URL_LIST", "");
    }

    public static String getWebviewTiming() {
        return get("WEBVIEW_TIMING", "0");
    }

    public static String getWebTimingUrl() {
        return get("WEB_TIMING_URL", "");
    }

    public static String getWebTimingHost() {
        return get("WEB_TIMING_HOST", "");
    }

    public static String getWebTimingRate() {
        return get("WEB_TIMING_RATE", "0");
    }

    public static String getWebFailRetry() {
        return get("WEB_FAIL_RETRY", "0");
    }

    /** The app has one look: theme 0, no skin, status bar style 0, player style 0. */
    public static int getThemeIndex() {
        return 0;
    }

    public static String getSkinName() {
        return "";
    }

    public static int getStatusBarStyle() {
        return 0;
    }

    public static int getPlayerStyle() {
        return 0;
    }

    public static String getChannelCode() {
        return ChannelCodes.getChannelCode();
    }
}
