package app.core;

import android.os.Build;

import app.device.DeviceUtil2;

/**
 * What the OAID and certificate requests tell about the device.
 */
public class DeviceInfo2 {

    /** While true, the OAID is fetched again on every start instead of read from the cache. */
    public static boolean forceFetchMode;

    public static String getDeviceModel() {
        return DeviceUtil2.getDeviceModel();
    }

    public static boolean isForceFetchMode() {
        return forceFetchMode;
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toUpperCase().contains("HUAWEI");
    }
}
