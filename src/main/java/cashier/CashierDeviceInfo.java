package cashier;

import android.content.Context;

import config.CashierConfig;

/**
 * The device values that the pay gateway's requests carry: the platform, and the location fields
 * (qylct, qybdlct, qyctxv), which stay empty as the app reads no location for pay.
 */
public class CashierDeviceInfo {
    public static String getPlatform() {
        return CashierConfig.getPlatform();
    }

    public static String getQylct(Context context) {
        return "";
    }

    public static String getQybdlct(Context context) {
        return "";
    }

    public static String getQyctxv() {
        return "";
    }
}
