package app.webview;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url helpers of the web container.
 */
public class AbstractMessageViewHolder {

    /** The url reduced to scheme, host and path, without query or fragment; "" for an empty url. */
    public static String getCommonPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + (TextUtils.isEmpty(path) ? "" : path);
    }

    /** Percent-encodes what a url may not hold (spaces, non-ASCII), keeping its structure and escapes. */
    public static String encode(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.encode(url, ":/?#[]@!$&'()*+,;=-._~%");
    }

    /** Whether an image the page loads is fetched again with a caplist; one that names its caplist already is not. */
    public static boolean shouldCaptureImage(String url) {
        return !TextUtils.isEmpty(url) && !url.contains("caplist=");
    }
}
