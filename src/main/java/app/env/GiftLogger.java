/*
 * Process-wide gift logger. log forwards to a LogWriter for gift_log.txt in the app's external
 * files directory, which always echoes the call to the console but appends to the file only after
 * setEnabled(true). clear empties that file.
 */
package app.env;

import java.io.File;
import java.io.FileWriter;

import app.account2.ServiceConfig;

public class GiftLogger {
    /**
     * Resolved when the class initializes, so ServiceConfig must already hold a Context at that
     * point.
     */
    public static String logPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/gift_log.txt";
    public static String tag = GiftLogger.class.getSimpleName();
    public LogWriter logger = LogWriter.builder()
            .setPath(logPath)
            .setTag(tag)
            .setEnabled(false)
            .build();

    public static final class Holder {
        public static final GiftLogger INSTANCE = new GiftLogger();
        public static final GiftLogger getInstance() {
            return INSTANCE;
        }
    }

    public GiftLogger() {

    }

    public static final GiftLogger getInstance() {
        return Holder.getInstance();
    }

    public void log(String tag, String msg) {
        logger.log(tag, msg);
    }

    public void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }

    public void clear() {
        File file = new File(logPath);
        if (file.exists()) {
            try {
                // Non-append mode truncates the existing file to zero length; a missing file is
                // left alone rather than created.
                FileWriter fileWriter = new FileWriter(file);
                fileWriter.write("");
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
