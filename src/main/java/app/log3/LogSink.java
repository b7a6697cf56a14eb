/*
 * Contract for a log destination: one method per level, each taking a tag, a format string and
 * optional arguments.
 */
package app.log3;

public interface LogSink {
    void error(String tag, String message, Object... args);

    void warn(String tag, String message, Object... args);

    void verbose(String tag, String message, Object... args);

    void info(String tag, String message, Object... args);

    void debug(String tag, String message, Object... args);
}
