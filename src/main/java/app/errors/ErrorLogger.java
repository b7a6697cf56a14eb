package app.errors;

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
}
