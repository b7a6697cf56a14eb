/*
 * Callback receiving an event's platform, result, type and argument array.
 */
package log;

public interface EventLogger {
    void logEvent(String platform, String result, String type, Object[] args);
}
