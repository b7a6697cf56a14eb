/*
 * Reports whether a package is installed by asking the PackageManager for its info with no flags.
 * A null context or an empty name returns false without a lookup.
 */
package app.util4;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * des：检测APP有没有安装的工具
 */
public class AppInstallChecker {

    /** 判断APP是否安装 */
    public static boolean isPackageInstalled(
            Context context, String packageName) {
        boolean installed = false;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return installed;
        }
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the signal that the package is absent, so it becomes false
            // rather than an error.
            packageInfo = null;
        }
        return packageInfo != null;
    }
}
