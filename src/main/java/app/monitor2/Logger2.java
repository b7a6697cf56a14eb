/*
 * Static logging front end: log and logFormatted build the message and pass it to the configured
 * sink. When no sink is set, they use a default sink whose write does nothing; sink has no setter
 * in this class.
 */
package app.monitor2;

/**
 *  日志调试
 */
public class Logger2 {

    public interface LogSink {
        void write(String Tag, String Message);
    }

    private static LogSink sink = null;
    private static LogSink defaultSink = new LogSink() {
        @Override
        public void write(String Tag, String Message) {

        }
    };

    public static void log(String Tag, String Message) {
        // The null array makes logFormatted skip String.format, so a message containing '%' passes
        // through unchanged.
        logFormatted(Tag, Message, (Object[]) null);
    }

    public static void logFormatted(String Tag, String Message, Object... args) {
        LogSink logSink = sink == null ? defaultSink : sink;
        if (logSink != null) {
            if (args != null) {
                Message = String.format(Message, args);
            }
            // A null message is written as an empty string.
            if (Message == null) {
                Message = "";
            }
            logSink.write(Tag, Message);
        }
    }

}
