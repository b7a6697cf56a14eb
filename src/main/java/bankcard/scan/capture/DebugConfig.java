/*
 * Holds process-wide static debug switches and the dump directory, which BoxAlignHandler reads on
 * every frame. Values persist until they are changed through the setters, the public fields or
 * reset.
 */
package bankcard.scan.capture;

import android.text.TextUtils;

import java.io.File;

public class DebugConfig {
    public static boolean debugEnabled;
    public static boolean dumpEnabled;

    public static long lastTimestamp;

    public static String saveDir;

    /**
     * reset clears the directory, so getSaveDir returns null afterwards, while both flags keep
     * their values.
     */
    public static void reset() {
        lastTimestamp = -1;
        saveDir = "";
    }

    /**
     * An empty or null saveDir returns null. Otherwise the directory is created if missing, the
     * mkdirs result is ignored, and the path is returned.
     */
    public static String getSaveDir() {
        if (TextUtils.isEmpty(saveDir)) {
            return null;
        }
        String dir = saveDir;
        File saveDir = new File(dir);
        if (!saveDir.exists() || !saveDir.isDirectory()) {
            saveDir.mkdirs();
        }
        return dir;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static boolean isDumpEnabled() {
        return dumpEnabled;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        DebugConfig.debugEnabled = debugEnabled;
    }

    public static void setDumpEnabled(boolean dumpEnabled) {
        DebugConfig.dumpEnabled = dumpEnabled;
    }
}
