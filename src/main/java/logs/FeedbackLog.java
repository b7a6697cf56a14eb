package logs;

import app.account2.ServiceConfig;
import app.env.LogWriter;

/**
 * The log that a user's own feedback sends (the debug panel's manual report): written to a file
 * under the app's external files, which QosLogReporter.uploadLog then uploads.
 */
public class FeedbackLog {
    public static String logPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/feedback_log.txt";
    public static String tag = FeedbackLog.class.getSimpleName();

    public LogWriter logger = LogWriter.builder()
            .setPath(logPath)
            .setTag(tag)
            .setEnabled(true)
            .build();

    public static final class Holder {
        public static final FeedbackLog INSTANCE = new FeedbackLog();
    }

    public static FeedbackLog getInstance() {
        return Holder.INSTANCE;
    }

    public void log(String tag, String msg) {
        logger.log(tag, msg);
    }
}
