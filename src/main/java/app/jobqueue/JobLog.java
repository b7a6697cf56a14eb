/*
 * Static logging helper for the job queue. When enabled, it formats messages and appends them to
 * one shared LogBuffer under a fixed tag, at level D for debug or E for errors. While disabled,
 * every call returns at once without formatting anything.
 */
package app.jobqueue;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;

import app.log3.LogBuffer;
import org.velreren.basecore.jobquequ.JobQueueConfig;
import org.velreren.basecore.utils.ExceptionUtils;

@SuppressLint("UseLogDirectly")
public class JobLog {
    /**
     * Read from JobQueueConfig once at class load. Because it is public and not final, assigning
     * it turns logging on or off at runtime.
     */
    public static boolean enabled = JobQueueConfig.debug;

    public static LogBuffer logger = new LogBuffer(300);

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logDebug(String tag, String info) {
        if (isEnabled()) {
            logger.append("JobManager_JqLog", "D", info);
        }
    }

    /**
     * An empty format is dropped. A formatting failure, such as an argument that does not match
     * the format, is caught and its stack trace printed, so it never reaches the caller.
     */
    public static void logDebugFormat(String format, Object... args) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(format))
            return;
        try {
            String info = String.format(format, args);
            logger.append("JobManager_JqLog", "D", info);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    public static void logErrorFormat(String format, Object... args) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(format))
            return;
        try {
            String info = String.format(format, args);
            logger.append("JobManager_JqLog", "E", info);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Appends the throwable's stack trace text on a new line after the formatted message.
     */
    public static void logErrorWithTrace(Throwable throwable, String format, Object... args) {
        if (!isEnabled()) {
            return;
        }
        if (TextUtils.isEmpty(format))
            return;
        try {
            String info = String.format(format, args);
            logger.append("JobManager_JqLog", "E", info + '\n' + Log.getStackTraceString(throwable));
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

}
