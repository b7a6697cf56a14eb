package app.util6;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Tells the kinds of request URL that RequestParams adds different common params to: the card
 * (v3) page interfaces and the plug-in paths.
 */
public class CardUriUtils {

    /** Whether the URL's path is a card interface of version 3 (a "card" and a "v3" segment). */
    public static boolean isCardV3Url(String url) {
        String path = pathOf(url);
        return path.contains("/card") && path.contains("/v3/");
    }

    /** Whether the URL's path leads to a plug-in. */
    public static boolean isPluginPath(String url) {
        return pathOf(url).contains("/plugin");
    }

    private static String pathOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }
}
