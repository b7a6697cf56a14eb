/*
 * Process-wide holder of a LogWriter for pum_log.txt, which starts disabled, alongside the paths
 * of pum_rtmp.txt and network_log.txt in the same external directory. The class has no log method
 * of its own, so callers reach the writer through the public logger field. setEnabled switches its
 * file output.
 */
package app.env;

import app.account2.ServiceConfig;

public class PumLogger {
    public static String pumLogPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/pum_log.txt";
    public static String pumRtmpPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/pum_rtmp.txt";
    public static String networkLogPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/network_log.txt";
    public static String tag = PumLogger.class.getSimpleName();
    public LogWriter logger = LogWriter.builder()
            .setPath(pumLogPath)
            .setTag(tag)
            .setEnabled(false)
            .build();

    public static final class Holder {
        public static final PumLogger INSTANCE = new PumLogger();
        public static final PumLogger getInstance() {
            return INSTANCE;
        }
    }

    public PumLogger() {

    }

    public static final PumLogger getInstance() {
        return Holder.getInstance();
    }

    public void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }
}
