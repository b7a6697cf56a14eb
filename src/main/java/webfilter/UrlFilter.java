package webfilter;

import android.net.Uri;
import android.text.TextUtils;

import webconfig.UrlEncoder;

/**
 * The hosts that web pages may not open: the comma-separated list the web config stores under
 * WEB_BLOCK_LIST (none by default).
 */
public class UrlFilter {

    public static boolean isBlocked(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String blocked : UrlEncoder.get("WEB_BLOCK_LIST", "").split(",")) {
            if (!blocked.trim().isEmpty() && host.equalsIgnoreCase(blocked.trim())) {
                return true;
            }
        }
        return false;
    }
}
