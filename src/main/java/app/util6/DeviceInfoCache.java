package app.util6;

import android.content.Context;

import app.device.DeviceUtil2;
import device.DisplayUtils;

/**
 * The device and screen values that RequestParams sends with each request, read once and kept
 * for the process: the device's model ("dev_ua"), the screen's scale ("scrn_scale") and its
 * density in dpi ("scrn_dpi").
 */
public class DeviceInfoCache {

    private static String scale;
    private static String dpi;

    /** The device's model, as the "dev_ua" param sends it. */
    public static String getDeviceId() {
        return DeviceUtil2.getDeviceModel();
    }

    /** The screen's density scale, as the "scrn_scale" param sends it. */
    public static String getVersion(Context context) {
        if (scale == null) {
            scale = String.valueOf(DisplayUtils.metrics(context).density);
        }
        return scale;
    }

    /** The screen's density in dpi, as the "scrn_dpi" param sends it. */
    public static String getChannelCode(Context context) {
        if (dpi == null) {
            dpi = String.valueOf(DisplayUtils.getScreenDpi(context));
        }
        return dpi;
    }
}
