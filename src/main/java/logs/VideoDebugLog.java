package logs;

import app.account2.ServiceConfig;

/**
 * The short-video debug log file: the debug panel writes the player's log into it and uploads it.
 */
public class VideoDebugLog {
    public static String logPath = ServiceConfig.getInstance().getContext().getExternalFilesDir(null) + "/melmetor_log/video_debug_log.txt";
}
