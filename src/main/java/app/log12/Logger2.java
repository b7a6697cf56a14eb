/*
 * Tag-prefixed logging helpers gated by a global enabled flag that setEnabled toggles. Messages
 * take the form "[tag] message". logErrorTagged and logError write at error level under the fixed
 * tag IM_PS.
 */
package app.log12;

import android.util.Log;

/**
 * Logger
 */
public class Logger2 {

    /**
     * Log tag.
     */
    private static final String TAG = "IM_PS";

    /**
     * When false, logErrorTagged and logError return before writing anything.
     */
    public static boolean enabled = true;

    public static void logErrorTagged(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(msg);
        // The TAG parameter shadows the constant, so Logger2.TAG is named explicitly as the
        // Android tag while the caller's tag goes into the prefix. For example, tag Net with
        // message timeout logs "[Net] timeout" under IM_PS.
        Log.e(Logger2.TAG, sb.toString());
    }

    public static void logException(String TAG, String msg, Throwable tr) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(msg);
    }

    public static void logFeature(String TAG, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(msg);
    }

    public static void logDetail(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(msg);
    }

    public static void logError(String msg) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void logInfo(String TAG, String msg) {
        if (!enabled) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(msg);
    }

    public static void logWithClass(Class<?> aClazz, String msg) {
        // Prepends the simple class name plus a space, so class Foo with message ready becomes
        // "Foo ready".
        String TAG = aClazz.getSimpleName() + " ";
        msg = TAG + msg;
        logMessage(msg);
    }

    public static void logTagged(String TAG, String msg) {
    }

    public static void logMessage(String msg) {
    }

    public static void logFormatted(String TAG, String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[").append(TAG).append("] ").append(String.format(format, args));
    }

    /**
     * Short alias for logErrorTagged.
     */
    public static void e(String TAG, String msg) {
        logErrorTagged(TAG, msg);
    }

    public static void logDebug(String TAG, String msg) {
        logDetail(TAG, msg);
    }

    /**
     * Set log flag.
     */
    public static void setEnabled(boolean isEnabled) {
        Logger2.enabled = isEnabled;
    }
}
