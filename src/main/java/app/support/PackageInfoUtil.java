/*
 * Reads PackageInfo for the app itself or another package, caching the app's own copy in one
 * shared volatile field. Version code and name come straight from that cache whenever it is
 * filled, and getAppInfo uses the cache only for the app's own package name. getCertificateMd5
 * replaces the cache with a copy that includes signatures and hashes the first certificate through
 * DigestUtil. Lookup failures are printed or swallowed and become 0, "", null or false.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

public class PackageInfoUtil {
    /**
     * The field holds only the app's own package info, and whichever method loads it first decides
     * whether it carries signatures.
     */
    public static volatile PackageInfo cachedPackageInfo = null;
    public static int getAppVersionCode(Context context) {
        int s = 0;

        // The cache wins even when another method filled it. When the cache is empty, context must
        // be non-null, since only NameNotFoundException is caught.
        if(null != cachedPackageInfo) {
            BiLogger.logObject("PackageUtils", "getAppVersionCode from cache");
            return cachedPackageInfo.versionCode;
        }

        BiLogger.logObject("PackageUtils", "getAppVersionCode");

        String pName = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(pName, 0);
            if (pinfo != null){
                cachedPackageInfo = pinfo;
                s = pinfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return s;
    }

    public static PackageInfo getAppInfo(Context context, String pkgName){
        // A null context or an empty name returns null before any lookup.
        if (null == context || TextUtils.isEmpty(pkgName)) return null;

        if (pkgName.equals(context.getPackageName()) && null != cachedPackageInfo) {
            BiLogger.logObject("PackageUtils", "getAppInfo from cache:" + pkgName);
            return cachedPackageInfo;
        }

        BiLogger.logObject("PackageUtils", "getAppInfo:" + pkgName);

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo(pkgName, 0);
            if (pinfo != null) {
                // Only the own package's info is cached
                if (pkgName.equals(context.getPackageName())) {
                    cachedPackageInfo = pinfo;
                }
                return pinfo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersionName(Context context) {
        String s = "";

        if(null != cachedPackageInfo) {
            BiLogger.logObject("PackageUtils", "getAppVersionName from cache");
            // This can return null if the cached info has no versionName; "" comes back only when
            // the lookup fails.
            return cachedPackageInfo.versionName;
        }

        BiLogger.logObject("PackageUtils", "getAppVersionName");
        try {
            String pName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(pName, 0);
            if (pinfo != null){
                cachedPackageInfo = pinfo;
                s = pinfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return s;
    }

    public static String getCertificateMd5(Context context, String packageName) {
        try {
            PackageInfo pinfo = null;
            // The cached info may have been loaded without signatures
            if (packageName.equals(context.getPackageName()) && null != cachedPackageInfo
                    && null != cachedPackageInfo.signatures) {
                pinfo = cachedPackageInfo;
                BiLogger.logObject("PackageUtils", "getCertificateWithMd5 from cache:" + packageName);
            }

            if (null == pinfo) {
                BiLogger.logObject("PackageUtils", "getCertificateWithMd5:" + packageName);
                // GET_SIGNATURES fills the signatures array, and caching this copy also serves
                // later version queries.
                pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (packageName.equals(context.getPackageName())) {
                    cachedPackageInfo = pinfo;
                }
            }

            // The result is 16 MD5 bytes as colon-separated hex. Any exception, including a null
            // packageName or an empty signatures array, yields "".
            Signature signature = pinfo.signatures[0];
            return DigestUtil.digestHex(signature.toByteArray(), "MD5");
        }catch (Exception e) {
        }
        return "";
    }

    public static String getAppCertificateMd5(Context context) {
        return getCertificateMd5(context, context.getPackageName());
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        BiLogger.logObject("PackageUtils", "isPackageInstalled");
        PackageInfo pInfo = null;
        try{
            pInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        }catch(Throwable e){
        }
        // A missing package throws NameNotFoundException, which is caught here, so the result is
        // false.
        return pInfo != null;
    }

    public static boolean isNotPadApp(Context context) {
        // A null context counts as not being the pad app.
        if(context == null) return true;
        return !"com.velreren.video.pad".equals(context.getPackageName());
    }
}
