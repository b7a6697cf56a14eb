/*
 * Static logging facade that forwards each message to Logger2 under a tag built from TAG_PREFIX
 * plus an optional suffix. Every method also calls print first, but print has an empty body, so
 * Logger2 receives all of the output. Levels are remapped: plain and tagged debug go to
 * logVerbose, info and error go to logError, and warn goes to logInfo.
 */
package app.log5;

import util.log.Logger2;

public class FwLogger {

    /**
     * Read on each call, so a change here renames every tag from then on; for example, tag
     * "deliver" becomes "FW_LOG_deliver".
     */
    public static String TAG_PREFIX = "FW_LOG_";

    public static StringBuffer buffer = new StringBuffer();

    public static void logDebug(String msg) {
        print(TAG_PREFIX, msg);
        Logger2.logVerbose(TAG_PREFIX, msg);
    }

    /**
     * The condition gates only the print call; the Logger2 line is written whether it is true or
     * false.
     */
    public static void logConditional(String tag, String msg, boolean condition) {
        if (condition) {
            print(tag, msg);
        }
        Logger2.logVerbose(TAG_PREFIX + tag, msg);
    }

    public static void logDeliverDebug(String msg) {
        print(TAG_PREFIX + "deliver", msg);
        Logger2.logVerbose(TAG_PREFIX + "deliver", msg);
    }

    public static void logDeliverInfo(String msg) {
        print(TAG_PREFIX + "deliver", msg);
        Logger2.logError(TAG_PREFIX + "deliver", msg);
    }

    public static void logInfo(String msg) {
        print(TAG_PREFIX, msg);
        Logger2.logError(TAG_PREFIX, msg);
    }

    public static void logInfoTagged(String tag, String msg) {
        print(TAG_PREFIX + tag, msg);
        Logger2.logError(TAG_PREFIX + tag, msg);
    }

    public static void logWarn(String msg) {
        print(TAG_PREFIX, msg);
        Logger2.logInfo(TAG_PREFIX, msg);
    }

    public static void logWarnTagged(String tag, String msg) {
        print(TAG_PREFIX + tag, msg);
        Logger2.logInfo(TAG_PREFIX + tag, msg);
    }

    /**
     * Error-level methods write through Logger2.logError, which prefixes the caller.
     */
    public static void logError(String msg) {
        print(TAG_PREFIX, msg);
        Logger2.logError(TAG_PREFIX, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        print(TAG_PREFIX + tag, msg);
        Logger2.logError(TAG_PREFIX + tag, msg);
    }

    // Intentionally does nothing.
    public static void print(String tag, String msg) {
    }


    public static void logTagged(String tag, String s) {
        logConditional(tag, s, true);
    }

    /** The names that the package-name sync calls: a plain, a tagged debug and a tagged warn line. */
    public static void log(String msg) {
        logDebug(msg);
    }

    /**
     * debug and warn prefix the given tag, while log uses the bare prefix as its tag.
     */
    public static void debug(String tag, String msg) {
        logTagged(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarnTagged(tag, msg);
    }
}
