/*
 * Process-wide player logger whose log forwards to a LogWriter for player_log.txt in the app's
 * external files directory. Calls always echo to the console, and file appends start only after
 * setEnabled(true).
 */
package app.env;

import app.account2.ServiceConfig;

public class PlayerLogger {
    /**
     * Computed at class initialization, so ServiceConfig must already hold a Context.
     */
    public static String logPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/player_log.txt";
    public static String tag = PlayerLogger.class.getSimpleName();
    public LogWriter logger = LogWriter.builder()
            .setPath(logPath)
            .setTag(tag)
            .setEnabled(false)
            .build();

    public static final class Holder {
        public static final PlayerLogger INSTANCE = new PlayerLogger();
        public static final PlayerLogger getInstance() {
            return INSTANCE;
        }
    }

    public PlayerLogger() {

    }

    public static final PlayerLogger getInstance() {
        return Holder.getInstance();
    }

    public void log(String tag, String msg) {
        logger.log(tag, msg);
    }

    public void setEnabled(boolean enabled) {
        logger.setEnabled(enabled);
    }
}
