/*
 * Forwards an error, the reporting function's name and extra data to whatever handler the static
 * reporter field holds; with none set, reports are dropped.
 */
package app.error;

import java.util.Map;

public class ErrorReporter {
    public static ReportHandler reporter;

    public static void report(Throwable throwable, String functionName, Map<String, String> data) {
        ReportHandler handler = reporter;
        if (handler != null) {
            handler.handle(throwable, functionName, data);
        }
    }

    public interface ReportHandler {
        void handle(Throwable throwable, String functionName, Map<String, String> data);
    }
}
