/*
 * Receiver for a tag, a message and any number of extra message strings.
 */
package app.permission3;

public interface LogSink {
    void log(String tag, String log, String... logs);
}
