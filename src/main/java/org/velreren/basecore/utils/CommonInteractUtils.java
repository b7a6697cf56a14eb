/*
 * Forwards business-error reports to handlers registered at runtime. One slot takes string
 * parameters and the other takes a string map. Each report method reads only its own slot, so
 * setting one handler does not serve the other method. If no handler is set, the report is dropped
 * and an error is logged.
 */
package org.velreren.basecore.utils;

import app.log3.Logger2;

import java.util.Map;

public class CommonInteractUtils {

    private static final String TAG = "org.velreren.basecore.utils.CommonInteractUtils";

    private static ICommonInteract iCommonInteract;
    private static INewCommonInteract iNewCommonInteract;

    public interface ICommonInteract {
        void reportBizError(Throwable tr, String bizModel, String bizSubModel, String bizType,
                            String bizParams);
    }

    public interface INewCommonInteract {
        void reportBizErrorEx(Throwable tr, String bizModel, String bizSubModel, String bizType,
                            Map<String, String> bizParams);
    }

    public static void setCommonInteract(ICommonInteract commonInteract) {
        iCommonInteract = commonInteract;
    }

    /**
     * The argument's static type picks the overload, so a bare null literal would not compile
     * here, but a typed null clears this slot.
     */
    public static void setCommonInteract(INewCommonInteract commonInteract) {
        iNewCommonInteract = commonInteract;
    }

    public static void reportBizError(Throwable tr, String bizModel, String bizSubModel, String bizType,
                               String bizParams) {
        // Reading the field once keeps the null check and the call on the same reference, even if
        // a setter runs in between.
        ICommonInteract commonInteract = iCommonInteract;
        if (commonInteract != null) {
            commonInteract.reportBizError(tr, bizModel, bizSubModel, bizType, bizParams);
        } else {
            Logger2.e(TAG, "iCommonInteract is NULL");
        }
    }

    public static void reportBizErrorEx(Throwable tr, String bizModel, String bizSubModel, String bizType, Map<String, String> bizParams) {
        INewCommonInteract commonInteract = iNewCommonInteract;
        if (commonInteract != null) {
            commonInteract.reportBizErrorEx(tr, bizModel, bizSubModel, bizType, bizParams);
        } else {
            Logger2.e(TAG, "iNewCommonInteract is NULL");
        }
    }
}
