package util;

import org.velreren.context.QyContext;

/** Where the app runs now. */
public final class FlowUtils {

    private FlowUtils() {
    }

    /** Whether this is the app's main process (not its push or download process). */
    public static boolean isMainProcess() {
        return QyContext.isMainProcess(QyContext.getAppContext());
    }
}
