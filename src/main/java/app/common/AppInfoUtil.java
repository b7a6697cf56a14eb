package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * This app's version name and code, "" when the package manager does not know them.
 */
public class AppInfoUtil {

    private static PackageInfo info(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = info(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionCode(Context context) {
        PackageInfo info = info(context);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    /**
     * Whether a fetched OAID certificate is compared with the current one before it is fetched
     * again; the check only spares a request, so it is always on.
     */
    public static boolean isCertCheckEnabled(Context context) {
        return true;
    }

    /** The certificate service of the video apps is the iface host; every other app uses mpaas. */
    public static boolean useIfaceHost(Context context) {
        return context.getPackageName().startsWith("com.qiyi.video");
    }
}
