package app.stats4;

import android.util.Log;

/**
 * The traffic module's log: messages, joined from their parts, go to logcat while it is enabled.
 */
public final class Logger2 {

    private static volatile boolean enabled = false;

    private Logger2() {
    }

    /** Marks the module's start in the log; {@link #setEnabled} comes first. */
    public static void init() {
        log("ObreRix", "logger started");
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    public static void log(String tag, Object... parts) {
        if (enabled) {
            Log.d(tag, join(parts));
        }
    }

    public static void d(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logDebug(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logFormatted(String tag, Object... parts) {
        log(tag, parts);
    }

    public static void logInfo(String tag, Object... parts) {
        if (enabled) {
            Log.i(tag, join(parts));
        }
    }

    public static void logError(String tag, Object... parts) {
        if (enabled) {
            Log.e(tag, join(parts));
        }
    }
}
