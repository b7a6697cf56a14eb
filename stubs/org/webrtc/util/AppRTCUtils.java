/*
 * Stand-in for the helpers of the WebRTC engine's fork (org.webrtc.util here; no registry serves
 * it): the time stamp of its logs and the stream id of a player URL.
 */
package org.webrtc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class AppRTCUtils {

    private AppRTCUtils() {
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /**
     * The stream of scheme://host:port/app/stream?query: what follows the app's name, up to the
     * query; "" when the URL has no such part.
     */
    public static String getStreamID(String url) {
        if (url == null) {
            return "";
        }
        String s = url.substring(url.indexOf("//") + 2);
        int query = s.indexOf('?');
        if (query >= 0) {
            s = s.substring(0, query);
        }
        int app = s.indexOf('/');
        int stream = app < 0 ? -1 : s.indexOf('/', app + 1);
        return stream < 0 ? "" : s.substring(stream + 1);
    }
}
