/*
 * Argument-less action whose run may throw any exception to its caller.
 */
package app.function;

public interface ThrowingRunnable {
    void run() throws Exception;
}
