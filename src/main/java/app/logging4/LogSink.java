/*
 * Contract behind LogHelper: a level-and-tag filter, log output, and named events with string
 * maps.
 */
package app.logging4;

import java.util.Map;

public interface LogSink {

    boolean isLoggable(int level, String tag);

    void log(int level, String tag, String message, Throwable e, int javaCrash);

    void logEvent(String eventName, Map<String, String> customInfo);
}
