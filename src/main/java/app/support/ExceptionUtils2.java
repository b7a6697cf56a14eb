/*
 * Logs an exception's message through BiLogger.logCaller when there is one, and prints its stack
 * trace only while BiLogger.isDebugEnabled() is true. A null argument does nothing, and the two
 * methods differ only in the parameter type they accept.
 */
package app.support;

public class ExceptionUtils2 {


    public static void logException(Exception exception) {
        if (exception != null) {
            if (exception.getMessage() != null) {
                BiLogger.logCaller("ExceptionUtils", exception.getMessage());
            }
        }
        if (exception != null) {
            if (BiLogger.isDebugEnabled()) {
                exception.printStackTrace();
            }
        }
    }

    public static void logThrowable(Throwable throwable) {
        if (throwable != null) {
            if (throwable.getMessage() != null) {
                BiLogger.logCaller("ExceptionUtils", throwable.getMessage());
            }
        }
        if (throwable != null) {
            if (BiLogger.isDebugEnabled()) {
                throwable.printStackTrace();
            }
        }
    }

}
