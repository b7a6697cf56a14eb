package downloadlog;

import app.log3.Logger2;

/** The download service's log lines: the parts of a line are joined in order. */
public class CdnLogger {

    public static void info(String tag, String... parts) {
        Logger2.i(tag, (Object[]) parts);
    }

    public static void warn(String tag, String message) {
        Logger2.w(tag, message);
    }
}
