package payutil;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the device offers the cashier.
 */
public class AppUtils {
    public static boolean isNetworkAvailable(Context context) {
        return util.StringUtils2.isNetworkAvailable(context);
    }

    public static final String ALIPAY_PACKAGE = "com.eg.android.AlipayGphone";

    /**
     * Password-free Alipay payment can only be offered when the Alipay app is installed.
     */
    public static boolean canShowPwdFreeAlert(Context context) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(ALIPAY_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
