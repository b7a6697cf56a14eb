/*
 * Static front for one optional Logger2. Each method forwards to the public logger field and does
 * nothing while that field is null, so logging stays off until some caller assigns it.
 */
package log5;

public class LogHelper {

    public static Logger2 logger;

    public static void printLines(int offset) {
        if (LogHelper.logger != null) {
            LogHelper.logger.printLines(offset);
        }
    }


    public static void clear() {
        if (LogHelper.logger != null) {
            LogHelper.logger.clear();
        }

    }

    public static void info(Object... msg) {
        if (LogHelper.logger != null) {
            LogHelper.logger.info(msg);
        }
    }

    public static void logException(Throwable throwable) {

        if (throwable != null && LogHelper.logger != null) {
            // Writes the message first, then one warn line per frame. For example, a 30-frame
            // trace yields 13 warn calls.
            LogHelper.logger.warn("Task exception=", throwable.getMessage());
            StackTraceElement[] elements = throwable.getStackTrace();
            if (elements != null) {
                // Only the first 12 stack frames are logged
                int count = elements.length > 12 ? 12 : elements.length;
                for (int i = 0; i < count; i++) {
                    LogHelper.logger.warn(elements[i].toString());
                }
            }
        }
    }

    public static void warn(Object... msg) {
        if (LogHelper.logger != null) {
            LogHelper.logger.warn(msg);
        }
    }
}
