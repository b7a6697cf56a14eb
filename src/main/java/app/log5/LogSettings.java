/*
 * Global log level starting at 2, where isVerbose holds only at level 1 and isLoggable accepts
 * every tag.
 */
package app.log5;

public class LogSettings {
    public static int level = 2;

    public static boolean isVerbose() {
        return level == 1;
    }

    public static boolean isLoggable(String tag) {
        return true;
    }

    public static void setLevel(int level) {
        LogSettings.level = level;
    }
}
