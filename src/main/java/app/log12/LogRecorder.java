/*
 * Lazily creates one LogRecorder once a log directory exists under the app's external files
 * directory. It also prepares the timestamp formats used for log entries and file names.
 */
package app.log12;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecorder {

    public static LogRecorder instance;

    @SuppressLint("NewApi")
    public static LogRecorder getInstance(Context context) {
        Log.e("LogRecoder", "start init LogRecoder.");
        try {
            // The instance is created only on the first successful call. Null is returned when the
            // context is missing, the directory cannot be created, or any exception occurs, and a
            // later call tries again.
            if (LogRecorder.instance == null) {

                if (context == null) {
                    return null;
                }
                boolean initOK = initLogDir(context);
                if (!initOK) {
                    return null;
                }
                LogRecorder.instance = new LogRecorder();
                Log.e("LogRecoder", "finish init LogRecoder instance.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return LogRecorder.instance;
    }

    public static File logDir;

    public static boolean initLogDir(Context context) {
        if (context == null) {
            return false;
        }
        File extDir = context.getExternalFilesDir(null);
        if (extDir == null) {
            return false;
        }
        // The path is built under getExternalFilesDir, which returns null when shared storage is
        // unavailable, and that makes initialization fail.
        LogRecorder.logDir = new File(extDir.getAbsolutePath() + File.separator + "iQiyiUniConnLog");
        if (!LogRecorder.logDir.exists()) {
            if (!LogRecorder.logDir.mkdirs()) {
                // A failed mkdirs leaves logDir null, so no caller uses a directory that does not
                // exist.
                LogRecorder.logDir = null;
                return false;
            }
        }
        return true;
    }

    public static SimpleDateFormat timeFormat, fileNameFormat;

    static {
        try {
            timeFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
            fileNameFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
        } catch (Throwable e) {
        }
    }

}
