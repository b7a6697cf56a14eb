/*
 * Static entry point that routes each call to a LogSink. It uses the one-shot per-thread sink if
 * begin set one, and otherwise the shared currentLogger, which starts as an AndroidLogSink.
 */
package app.log3;

public class Logs {
    public static final AndroidLogSink defaultLogger = new AndroidLogSink();
    /**
     * Always throws, so the class is only used through its static members.
     */
    public Logs() {
        throw new IllegalStateException("Utility class");
    }

    public final static ThreadLocal<LogSink> threadLocalLogger = new ThreadLocal<>();
    public static LogSink currentLogger = defaultLogger;

    /**
     * No arguments are passed on, so AndroidLogSink receives an empty args array and skips
     * String.format.
     */
    public static void error(String tag, String message) {
        getLogger().error(tag, message);
    }

    public static void warn(String tag, String message) {
        getLogger().warn(tag, message);
    }

    public static void verbose(String tag, String message) {
        getLogger().verbose(tag, message);
    }

    public static void debug(String tag, String message) {
        getLogger().debug(tag, message);
    }

    public static void info(String tag, String message) {
        getLogger().info(tag, message);
    }

    /**
     * Returns the logger set for the current thread, used once, or else the shared one.
     */
    public static LogSink getLogger() {
        LogSink threadLogger = threadLocalLogger.get();
        if (threadLogger != null) {
            // Removing the thread-local value means the sink set by begin serves only the next log
            // call on this thread.
            threadLocalLogger.remove();
            return threadLogger;
        }
        return currentLogger;
    }

    public static void begin(int count) {
        ChargeInterceptor interceptor = new ChargeInterceptor();
        threadLocalLogger.set(interceptor);
        interceptor.setCount(count);
    }
}
