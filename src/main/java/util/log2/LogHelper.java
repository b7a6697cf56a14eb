/*
 * Acts as a static front for a replaceable Logger2, which defaults to DefaultLogger. Most methods
 * forward only when the logger reports debug on, while logTagged and logPstc forward regardless.
 */
package util.log2;


public class LogHelper {
    public static boolean enabled = false;
    public static Logger2 logger = new DefaultLogger();
    public static boolean debugEnabled = false;

    public static void debug(String tag, Object... message) {
        if (isDebugEnabled()) {
            logger.debug(tag, message);
        }
    }

    public static void errorThrowable(String tag, Throwable throwable) {
        if (isDebugEnabled()) {
            logger.errorThrowable(tag, throwable);
        }

    }

    public static void error(String tag, Object... message) {
        if (isDebugEnabled()) {
            logger.error(tag, message);
        }
    }

    public static void info(String tag, Object... message) {
        if (isDebugEnabled()) {
            logger.info(tag, message);
        }
    }

    public static void setDebug(boolean isDebug) {
        if (logger != null) {
            logger.setDebug(isDebug);
        }
        // Keeps both flags in step; isDebugFlag returns only this local copy, and setLogger does
        // not sync it with a new logger.
        debugEnabled = isDebug;
    }

    public static void verbose(String tag, Object... message) {
        if (isDebugEnabled()) {
            logger.verbose(tag, message);
        }
    }

    public static void warnThrowable(String tag, Throwable throwable) {
        if (isDebugEnabled()) {
            logger.warnThrowable(tag, throwable);
        }
    }

    public static void warn(String tag, Object... message) {
        if (isDebugEnabled()) {
            logger.warn(tag, message);
        }
    }

    public static void logTagged(String tag, Throwable message) {
        // Prefixes the tag with EE. and skips the debug check, as logPstc does too.
        logger.errorThrowable("EE." + tag, message);
    }

    /**
     * The check reads the logger's own flag, not debugEnabled, and a null logger turns off every
     * checked call.
     */
    public static boolean isDebugEnabled() {
        if (logger == null) {
            return false;
        }
        return logger.isDebug();
    }

    public static boolean isDebugFlag() {
        return debugEnabled;
    }

    public static void setLogger(Logger2 logger) {
        // A null argument is ignored, so the previous logger stays in place.
        if (logger != null) {
            LogHelper.logger = logger;
        }
    }

    public static void logPstc(String log) {
        logger.error("PSTC", log);
    }
}
