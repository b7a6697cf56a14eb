/*
 * Static logging entry point for sharing code that forwards every call to a replaceable
 * ShareListener, which is ShareLogger by default.
 */
package sharelog;

import share.ShareListener;

public class ShareLog {
    public static ShareListener logger = new ShareLogger();
    public static boolean isDebug() {
        return logger.isDebug();
    }

    public static void log(String str, Object... objects) {
        logger.log(str, objects);
    }

    /**
     * debug and print both go through log, with msg passed as the single format argument.
     */
    public static void debug(String tag, String msg) {
        logger.log(tag, msg);
    }

    public static void print(String tag, String msg) {
        logger.log(tag, msg);
    }

    public static void setLogger(ShareListener lg) {
        // null is ignored, so the previous logger stays in place.
        if (lg != null) {
            logger = lg;
        }
    }
}
