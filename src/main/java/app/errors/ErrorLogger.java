package app.errors;

import android.util.Log;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * @see ExceptionUtils#printStackTrace
 * **/
public class ErrorLogger {
    /**
     * Passes the throwable unchanged to the shared stack-trace printer.
     */
    public static void logThrowable(Throwable e) {
        ExceptionUtils.printStackTrace(e);
    }

    /** Logs the error of a module under its name, with the stack trace. */
    public static void logError(String module, Throwable e) {
        Log.e(module, String.valueOf(e), e);
    }

    /** The pingback SDK's names for logError. */
    public static void report(String module, Throwable e) {
        logError(module, e);
    }

    public static void log(String module, Throwable e) {
        logError(module, e);
    }
}
