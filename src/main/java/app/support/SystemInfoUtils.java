package app.support;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/** The system facts that the storage report sends: its state, version, model and brand. */
public class SystemInfoUtils {

    /** 1 while the screen is on and the device interactive, 0 otherwise. */
    public static int getSystemState(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive() ? 1 : 0;
    }

    /** The Android release, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getSystemBrand() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }
}
