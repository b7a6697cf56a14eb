package payflow;

import android.app.Activity;

/**
 * Failure codes of a payment that need no "pay failed" message: "-199" is the user leaving the
 * payment.
 */
public class PayFlowUtils {
    public static final String CODE_CANCELLED = "-199";

    public static boolean handle(Activity activity, String code) {
        return CODE_CANCELLED.equals(code);
    }

    public static boolean handleSpecialError(Activity activity, String code) {
        return handle(activity, code);
    }
}
