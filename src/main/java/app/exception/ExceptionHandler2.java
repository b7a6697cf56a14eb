package app.exception;

/**
 * Receives each throwable that ExceptionUtils2.report is handed, once one is installed there.
 */
public interface ExceptionHandler2 {

    void onException(Throwable throwable);
}
