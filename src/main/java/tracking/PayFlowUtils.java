package tracking;

import app.log3.Logger2;

/**
 * Logs a pay app's failure (PayErrorInfo) to the pay flow's log.
 */
public class PayFlowUtils {
    public static final String TAG = "PayFlow";

    public static void report(PayErrorInfo info) {
        Logger2.logWarning(TAG, "pay failed: ", info);
    }
}
