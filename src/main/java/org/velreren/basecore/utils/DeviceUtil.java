package org.velreren.basecore.utils;

import android.os.Build;
import android.text.TextUtils;

/**
 * What kind of device the app runs on.
 */
public class DeviceUtil {

    public static String getMobileModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** A Huawei or Honor device, which runs EMUI. */
    public static boolean isHuaweiEmui() {
        String manufacturer = Build.MANUFACTURER;
        return !TextUtils.isEmpty(manufacturer)
                && ("huawei".equalsIgnoreCase(manufacturer) || "honor".equalsIgnoreCase(manufacturer));
    }
}
