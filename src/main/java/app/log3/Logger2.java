package app.log3;

import android.util.Log;

/**
 * The app's debug log. Each call joins its parts into one line (a Throwable part gives its stack
 * trace) and hands it to {@link Logs}. Errors always go on; the other levels only while the
 * debug environment is on.
 */
public final class Logger2 {
    public static volatile boolean debug = false;

    /** The lowest priority (android.util.Log's levels) that the image pipeline logs at. */
    public static int logLevel = Log.DEBUG;

    public static void enableLogcat() {
        debug = true;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isEnabled() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return debug;
    }

    public static void setDebugEnvironment(boolean enabled) {
        debug = enabled;
    }

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
            }
        }
        return sb.toString();
    }

    public static void log(String tag, Object... parts) {
        if (debug) Logs.debug(tag, join(parts));
    }

    public static void print(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void log(String message) {
        log("Logger2", message);
    }

    public static void logOff(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void debug(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void d(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void u(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logJoined(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logValues(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logAll(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logParts(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logValue(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logWithValue(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logObject(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void printValues(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logParams(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logPair(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void onDataEmpty(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void a(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        if (debug) Logs.info(tag, join(parts));
    }

    public static void i(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void c(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        info(tag, parts);
    }

    public static void verbose(String tag, Object... parts) {
        if (debug) Logs.verbose(tag, join(parts));
    }

    public static void v(String tag, Object... parts) {
        verbose(tag, parts);
    }

    public static void logVerbose(String tag, Object... parts) {
        verbose(tag, parts);
    }

    public static void trace(String tag, Object... parts) {
        verbose(tag, parts);
    }

    public static void warn(String tag, Object... parts) {
        if (debug) Logs.warn(tag, join(parts));
    }

    public static void w(String tag, Object... parts) {
        warn(tag, parts);
    }

    public static void logWarning(String tag, Object... parts) {
        warn(tag, parts);
    }

    public static void b(String tag, Object... parts) {
        warn(tag, parts);
    }

    public static void error(String tag, Object... parts) {
        Logs.error(tag, join(parts));
    }

    public static void e(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void logError(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void f(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void errorWithThrowable(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void errorWithCause(String tag, Object... parts) {
        error(tag, parts);
    }

    public static void logException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void printStackTrace(String tag, Throwable e) {
        error(tag, e);
    }

    public static void printException(String tag, Throwable e) {
        error(tag, e);
    }

    public static void logMessage(String message) {
        error("Logger2", message);
    }

    public static void logException(Throwable e) {
        error("Logger2", e);
    }

    public static void logThrowable(Throwable e) {
        error("Logger2", e);
    }

    public static void printStackTrace(Throwable e) {
        error("Logger2", e);
    }
}
