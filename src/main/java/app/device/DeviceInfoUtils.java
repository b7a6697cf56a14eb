/*
 * Forwards device identifier and screen height queries to PrivacyApi and DensityUtils, returning
 * their results unchanged with no caching or checks of its own.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;

import app.widget.DensityUtils;
import device.info.PrivacyApi;

public final class DeviceInfoUtils {

    @SuppressLint("MissingPermission")
    public static String getImei(Context context) {
        return PrivacyApi.getImei(context);
    }

    public static String getDeviceUuid(Context context) {
        return PrivacyApi.getDeviceId(context);
    }

    public static int getScreenHeight(Context context) {
        return DensityUtils.getScreenHeight(context);
    }
}
