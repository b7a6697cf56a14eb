/*
 * Passes info and error messages, each with a tag and content string, unchanged to the shared
 * EditLogger instance.
 */
package app.media;

import app.muses2.EditLogger;

public class LogHelper {

    public static void logInfo(String tag, String message, String content) {
        EditLogger.instance.logInfo(tag, message, content);
    }

    public static void logError(String tag, String message, String content) {
        EditLogger.instance.logError(tag, message, content);
    }

}
