package util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's own package name and version, as the device-id sign joins them.
 */
public class AppInfoUtil {

    public static String getPackageInfo(Context context) {
        return context.getPackageName();
    }

    /** The version name; "" when the package can't be read. */
    public static String getVersionInfo(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
