package logging;

import android.util.Log;

/**
 * The app's debug log: each call writes its tag and the pieces of its message, joined, to android.util.Log.
 * The many names the callers use (log, debug, info, logOff, logWithValue...) are kept; debug-level lines are
 * written while {@link #debug} is on, warnings and errors always.
 */
public class Logger2 {

    /** Debug-level output on or off; isDebug and debugEnabled are the same switch under the callers' names. */
    public static boolean debug = true;
    public static boolean isDebug = true;
    public static boolean debugEnabled = true;

    public static int logLevel = Log.DEBUG;

    public static boolean isDebug() {
        return debug && isDebug && debugEnabled;
    }

    public static boolean isEnabled() {
        return isDebug();
    }

    public static void enableLogcat() {
        debug = isDebug = debugEnabled = true;
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static String join(Object... msg) {
        StringBuilder sb = new StringBuilder();
        if (msg != null) {
            for (Object o : msg) {
                sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
            }
        }
        return sb.toString();
    }

    public static void write(int priority, String tag, Object... msg) {
        if (priority < Log.WARN && (!isDebug() || priority < logLevel)) {
            return;
        }
        Log.println(priority, tag == null ? "Logger2" : tag, join(msg));
    }

    public static void log(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String msg) {
        write(Log.DEBUG, null, msg);
    }

    public static void logOff(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void print(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logDebug(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logWithValue(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void b(String tag, Object... msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void verbose(String tag, Object... msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void logVerbose(String tag, Object... msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void info(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String tag, Object... msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void w(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void logWarning(String tag, Object... msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void c(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logError(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logMessage(String msg) {
        write(Log.ERROR, null, msg);
    }

    public static void logException(Throwable t) {
        write(Log.ERROR, null, t);
    }

    public static void logException(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logThrowable(Throwable t) {
        write(Log.ERROR, null, t);
    }

    public static void printException(String tag, Object... msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void printStackTrace(Throwable t) {
        write(Log.ERROR, null, t);
    }
}
