/*
 * Forwards level checks, log lines and named events to one static LogSink; until a sink is
 * assigned, isLoggable returns false and the other calls do nothing.
 */
package app.logging4;

import java.util.Map;

public class LogHelper {

    public static LogSink sink;

    public static boolean isLoggable(int level, String tag) {
        // Reads the field once so the null check and the call use the same sink even if it is
        // reassigned meanwhile.
        LogSink sink = LogHelper.sink;
        if (sink != null) {
            return sink.isLoggable(level, tag);
        }

        return false;
    }

    public static void log(int level, String tag, String message, Throwable e, int javaCrash) {
        LogSink sink = LogHelper.sink;
        if (sink != null) {
            sink.log(level, tag, message, e, javaCrash);
        }
    }

    public static void logEvent(String eventName, Map<String, String> customInfo) {
        LogSink sink = LogHelper.sink;
        if (sink != null) {
            sink.logEvent(eventName, customInfo);
        }
    }
}
