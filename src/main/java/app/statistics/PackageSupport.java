package app.statistics;

import android.os.Build;

import java.util.Locale;

/**
 * The device vendors whose installers the silent download and the install page know, told by the
 * manufacturer name.
 */
public class PackageSupport {

    private static boolean isVendor(String... names) {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isRomSupported() {
        return isVendor("xiaomi");
    }

    public static boolean isSystemSupported() {
        return isVendor("huawei", "honor");
    }

    public static boolean isDeviceSupported() {
        return isOppoDevice();
    }

    public static boolean isModelSupported() {
        return isVendor("vivo");
    }

    /** The installer takes the "installDir" extra. */
    public static boolean isInstallDirRequired() {
        return isVendor("xiaomi");
    }

    public static boolean isOppoDevice() {
        return isVendor("oppo");
    }
}
