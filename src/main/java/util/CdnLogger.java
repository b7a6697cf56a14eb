package util;

import app.log3.Logger2;

/** The CDN download log: the parts of a line are joined in order, as Logger2 does. */
public final class CdnLogger {

    public static void log(String tag, Object... parts) {
        Logger2.log(tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        Logger2.debug(tag, parts);
    }

    private CdnLogger() {
    }
}
