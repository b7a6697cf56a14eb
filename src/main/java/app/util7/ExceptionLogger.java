package app.util7;

import android.util.Log;

/**
 * Writes caught exceptions to the log, with their stack traces, under the passport's tag or a
 * given one.
 */
public final class ExceptionLogger {

    private static final String TAG = "Passport";

    private ExceptionLogger() {
    }

    public static void log(Throwable e) {
        log(TAG, e);
    }

    public static void log(String tag, Throwable e) {
        Log.w(tag == null || tag.isEmpty() ? TAG : tag, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        log(e);
    }

    public static void logThrowable(Throwable e) {
        log(e);
    }

    public static void print(Throwable e) {
        log(e);
    }

    public static void printStackTrace(Throwable e) {
        log(e);
    }

    public static void printStackTraceWithTag(String tag, Throwable e) {
        log(tag, e);
    }

    public static void printWithTag(String tag, Throwable e) {
        log(tag, e);
    }

    public static void report(Throwable e) {
        log(e);
    }
}
