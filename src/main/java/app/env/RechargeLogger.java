/*
 * Process-wide recharge logger that, unlike the other loggers here, builds its LogWriter enabled.
 * Every log call therefore both echoes to the console and appends to recharge_log.txt in the app's
 * external files directory. It offers no setEnabled, and clear empties the file in place.
 */
package app.env;

import java.io.File;
import java.io.FileWriter;

import app.account2.ServiceConfig;

public class RechargeLogger {
    public static String logPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/recharge_log.txt";
    public static String tag = RechargeLogger.class.getSimpleName();
    public LogWriter logger = LogWriter.builder()
            .setPath(logPath)
            .setTag(tag)
            .setEnabled(true)
            .build();

    public static final class Holder {
        public static final RechargeLogger INSTANCE = new RechargeLogger();
        public static final RechargeLogger getInstance() {
            return INSTANCE;
        }
    }

    public RechargeLogger() {

    }

    public static final RechargeLogger getInstance() {
        return Holder.getInstance();
    }

    public void log(String tag, String msg) {
        logger.log(tag, msg);
    }

    public void clear() {
        File file = new File(logPath);
        if (file.exists()) {
            try {
                // Non-append mode truncates the existing file to zero length; a missing file is
                // not created.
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
