/*
 * Returns true only when ApkInfoUtil.isQiyiPackage accepts the context; a null context throws
 * RuntimeException.
 */
package app.util4;

import android.content.Context;

import org.velreren.context.utils.ApkInfoUtil;

public class QiyiPackageChecker {
    public static boolean isQiyiApp(Context context) {
        if (context == null) {
            throw new RuntimeException("context can't be null");
        }
        if (ApkInfoUtil.isQiyiPackage(context)) {
            return true;
        }
        ApkInfoUtil.isPpsPackage(context);
        return false;
    }


}
