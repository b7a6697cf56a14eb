package util;

import util.log2.LogHelper;

/**
 * Logs a passport request that failed on the network, with the action it called.
 */
public class NetworkErrorLogger {

    public static void logError(String tag, Object error, String action) {
        LogHelper.error("NetworkErrorLogger", tag, " ", action, " failed: ", error);
    }

    public static void logErrorOnly(String tag, Object error) {
        LogHelper.error("NetworkErrorLogger", tag, " failed: ", error);
    }
}
