/*
 * Thin static front over LogImpl. configureLevel sets the shared threshold from the debug flag,
 * and each log method hands its tag and arguments straight through.
 */
package log3;

import android.util.Log;

import app.config6.RuntimeUtils;

public class LogHelper {

    /**
     * 预设日志级别
     */
    public static void configureLevel() {
        // With WARN (5) as the threshold, only calls routed to LogImpl.error (ERROR, 6) pass its
        // check. Calls routed to info (4) or debug (3) do not.
        if (RuntimeUtils.isDebug()) {
            LogImpl.setLevel(Log.VERBOSE);
        } else {
            LogImpl.setLevel(Log.WARN);
        }
    }

    /**
     * Goes through LogImpl.debug, so it is filtered at the DEBUG level. logDebug below goes
     * through LogImpl.info instead.
     */
    public static void logInfo(String tag, Object... msg) {
        LogImpl.debug(tag, msg);
    }

    public static void logThrowable(String tag, Throwable ex) {
        LogImpl.error(tag, ex);
    }

    public static void logError(String tag, Object... msg) {
        LogImpl.error(tag, msg);
    }

    public static void logException(Throwable ex) {
        logThrowable("", ex);
    }

    public static void logDebug(String tag, Object... msg) {
        LogImpl.info(tag, msg);
    }


}
