package app.sysinfo;

import android.content.Context;

import app.deviceid.DeviceIdFacade;
import app.widget.DensityUtils;

/**
 * The device facts that the device-info report reads: the system's user agent and the device's
 * iqid.
 */
public final class DeviceInfoUtil {

    private DeviceInfoUtil() {
    }

    public static String getUserAgent() {
        return DensityUtils.getUserAgent();
    }

    public static String getIqid(Context context) {
        return DeviceIdFacade.getIqid(context);
    }
}
