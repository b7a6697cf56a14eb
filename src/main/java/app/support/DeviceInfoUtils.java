package app.support;

import android.os.Build;

/** The device's build facts that HardwareInfo reports. */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** The device model as the build names it (HardwareInfo.getDeviceName). */
    public static String getBuildInfo() {
        return Build.MODEL;
    }
}
