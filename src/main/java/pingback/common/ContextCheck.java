package pingback.common;

import android.content.Context;

import util.ProcessUtils;

/**
 * Which process the pingback code runs in: the main process is the one named after the package.
 */
public final class ContextCheck {

    private ContextCheck() {
    }

    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageName().equals(ProcessUtils.getProcessName(context));
    }
}
