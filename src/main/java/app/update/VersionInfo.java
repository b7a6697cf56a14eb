/*
 * Caches the app's versionName in a static field. initVersionName loads it from the
 * PackageManager, and getVersionName returns the cached value, which stays "0" until a load
 * succeeds.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionInfo {
    public static String versionName = "0"; //保存版本号
    public static String loadVersionName(Context context) throws PackageManager.NameNotFoundException {
        if(context == null) return "0";
        String packageName = context.getPackageName();
        PackageInfo pinfo = null;
        String versionName = "0";
        // A missing package throws NameNotFoundException to the caller, and initVersionName
        // catches it and keeps the previous cached value. The local versionName shadows the static
        // field, so this method never changes the cache itself.
        pinfo = context.getPackageManager().getPackageInfo(packageName, 0);
        if (pinfo != null) {
            versionName = pinfo.versionName;
        }
        return versionName;
    }

    public static void initVersionName(Context context) {
        try {
            versionName = loadVersionName(context);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static String getVersionName(){
        return versionName;
    }
}
