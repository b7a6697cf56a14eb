package app.support;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/** The device's build facts that HardwareInfo reports. */
public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    /** The device model as the build names it (HardwareInfo.getDeviceName). */
    public static String getBuildInfo() {
        return Build.MODEL;
    }

    /** Whether the default display can show a wide colour gamut (API 26 and later). */
    public static boolean isWideColorGamut(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return Build.VERSION.SDK_INT >= 26 && windowManager != null
                && windowManager.getDefaultDisplay().isWideColorGamut();
    }

    /** The screen as "width*height*densityDpi" in pixels. */
    public static String getDisplayInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels + "*" + metrics.densityDpi;
    }

    /** Whether this app may read the SIM's IMSI: the phone-state permission is granted. */
    public static boolean isImsiReadAllowed(Context context) {
        return context != null && context.checkCallingOrSelfPermission(
                android.Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }

    /** Where the unzipped copy of a downloaded file lies: beside it, with ".unzip" added. */
    public static String getUnzipFilePath(String path) {
        return path + ".unzip";
    }

    /** Where the decrypted copy of a downloaded file goes: beside it, with ".decrypt" added. */
    public static String getDecryptFilePath(String path) {
        return path + ".decrypt";
    }
}
