/*
 * Static logging helpers that forward to ImageLog. The level is chosen from CashierConfig's debug
 * setting.
 */
package log2;

import android.util.Log;

import app.cache.ImageLog;
import config.CashierConfig;

public class LogUtils2 {

    public static void initLogLevel() {
        // Debug builds log everything from VERBOSE up; other builds log only WARN and above.
        if (CashierConfig.isDebug()) {
            ImageLog.setLevel(Log.VERBOSE);
        } else {
            ImageLog.setLevel(Log.WARN);
        }
    }

    public static void logThrowable(Throwable e) {
        // Logs the throwable with an empty format string.
        logError("", e);
    }

    public static void logError(String format, Throwable e) {
        ImageLog.error(format, e);
    }

    public static void logWarning(String format, Object... args) {
        ImageLog.warn(format, args);
    }

    public static void logDebug(String format, Object... args) {
        ImageLog.error(format, args);
    }

    public static void logVerbose(String format, Object... args) {
        ImageLog.warn(format, args);
    }

    public static boolean isLoggable() {
        // Follows CashierConfig.isDebug() rather than the level set in initLogLevel.
        return CashierConfig.isDebug();
    }
}
