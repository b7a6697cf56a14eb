/*
 * Reads an app's version name from the PackageManager, with a shortcut for the calling app's own
 * package.
 */
package app.util5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * 获取应用版本号名称
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = "";
        //获取PackageManager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info;
        // A lookup that throws, such as for a package that is not installed, leaves the empty
        // string in place.
        try {
            info = packageManager.getPackageInfo(packageName, 0);
            if (info != null)
                versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getAppVersionName(Context context) {
        // Uses the context's own package name, so it returns this app's version name.
        return getVersionName(context, context.getPackageName());
    }
}
