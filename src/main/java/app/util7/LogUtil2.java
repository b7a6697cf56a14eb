package app.util7;

import android.util.Log;

/**
 * The passport's log: each message goes to logcat under its tag. {@link #debug} turns on the
 * debug-only behaviour that callers check through {@link #isDebug()}.
 */
public final class LogUtil2 {

    private static final String DEFAULT_TAG = "Passport";

    public static boolean debug = false;

    private LogUtil2() {
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    /** Joins the parts of a message, each as its string value. */
    static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void log(String tag, Object... parts) {
        Log.d(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, join(parts));
    }

    public static void logAll(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logMessage(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void print(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void d(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void info(String tag, Object... parts) {
        Log.i(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, join(parts));
    }

    public static void warn(String tag, Object... parts) {
        Log.w(tag == null || tag.isEmpty() ? DEFAULT_TAG : tag, join(parts));
    }

    public static void debug(String message) {
        log(DEFAULT_TAG, message);
    }

    public static void debug(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logFormat(String tag, String format, Object... args) {
        log(tag, String.format(format, args));
    }

    /** Logs a caught exception with its stack trace. */
    public static void logException(Throwable t) {
        Log.e(DEFAULT_TAG, String.valueOf(t), t);
    }

    public static void logThrowable(Throwable t) {
        logException(t);
    }

    /** Notes a logout: whether it was a normal one, whether its message was kept, and why. */
    public static void logLogout(boolean normal, boolean messageSaved, String reason) {
        log("PBLogout--> ", "normal logout: ", normal, ", message saved: ", messageSaved, ", reason: ", reason);
    }
}
