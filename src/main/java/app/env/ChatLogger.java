/*
 * Process-wide chat logger that forwards tagged messages to a LogWriter for chat_log.txt under
 * LogPaths.logDir; file output starts disabled until setEnabled(true).
 */
package app.env;

public class ChatLogger {
    public static String tag2;
    public static String logPath = LogPaths.logDir + "chat_log.txt";
    public static String tag = ChatLogger.class.getSimpleName();
    public LogWriter logger = LogWriter.builder()
            .setPath(logPath)
            .setTag(tag)
            .setEnabled(false)
            .build();

    public static final class Holder {
        public static final ChatLogger INSTANCE = new ChatLogger();
        public static final ChatLogger getInstance() {
            return INSTANCE;
        }
    }

    public ChatLogger() {

    }

    public static final ChatLogger getInstance() {
        return Holder.getInstance();
    }

    public void log(String tag, String msg) {
        // This gate is added on top of LogWriter's own, so while disabled even the verbose console
        // echo in LogWriter.log is skipped.
        if (logger.isEnabled()) {
            logger.log(tag, msg);
        }
    }

    public void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }
}
