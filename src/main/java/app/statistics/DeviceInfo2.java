package app.statistics;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/** The device facts that pick a download's package variant and carrier. */
public class DeviceInfo2 {

    /** The screen's density bucket, such as "xhdpi"; "" without a context. */
    public static String getSizeTag(Context context) {
        if (context == null) {
            return "";
        }
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) return "ldpi";
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /** The SIM operator's name, or "" when there is none. */
    public static String getCarrier(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getSimOperatorName();
        return name == null ? "" : name;
    }
}
