/*
 * Logging backend contract that LogHelper forwards its static calls to.
 */
package log5;

public interface Logger2 {
    void logWithCode(int code, String message, Object... args);

    void info(Object... args);

    void printLines(int count);

    void clear();

    void warn(Object... args);

    boolean isDebug();
}
