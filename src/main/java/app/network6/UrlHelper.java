package app.network6;

/**
 * Url helpers for request statistics.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /** The url without its query and fragment, so one endpoint counts as one url. */
    public static String simplifyUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
