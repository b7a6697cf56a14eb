/*
 * Chooses the stats report URL once, when the class loads. A debug endpoint is used when BiLogger
 * debug is enabled.
 */
package tracking2;

import app.support.BiLogger;

public class UrlConstants {

    static {
        url = "https://c-stats.example/ms.gif";
        if (BiLogger.isDebugEnabled()) {
            url = "http://10.49.19.228/t.gif";
        } else {
            url = "https://c-stats.example/ms.gif";
        }
    }

    /**
     * The field has no initializer, so the value set in the static block stays.
     */
    public static String url;
}
