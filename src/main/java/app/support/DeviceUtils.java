/*
 * Static helpers that report storage and RAM sizes, a platform tag, a stored UUID, permission
 * grants and emulator signs. Storage totals add external storage to the data partition only while
 * the static sdcardMounted flag is true or updateSdcardFlag turns it on. getUuid is the only
 * method that fills packageInfoParts. getPlatformFromPrefs reads the second element of that array,
 * so its file-based path needs getUuid to have run first in the process. RAM sizes come from
 * ActivityManager, with /proc/meminfo as the other source.
 */
package app.support;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import app.config5.PermissionEntry;
import app.model.PermissionInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class DeviceUtils {

    /**
     * Null until getUuid reads it from FileUtils2.readSplitFile. Element 0 holds the UUID after
     * its first colon, and element 1 holds the platform tag after its first colon.
     */
    public static String[] packageInfoParts;
    /**
     * Static and shared by getTotalStorage and getAvailableStorage. Only updateSdcardFlag changes
     * it, so one call can affect every later storage query.
     */
    public static boolean sdcardMounted = false;
    /**
     * getPermissionList checks these in this order and builds one entry for each permission that
     * scanPermission reports.
     */
    public static String[] DANGEROUS_PERMISSIONS = {
            "android.permission.BLUETOOTH",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.GET_ACCOUNTS",
            "android.permission.READ_CALENDAR",
            "android.permission.READ_CONTACTS",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECORD_AUDIO",
            "android.permission.WRITE_CALENDAR",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    public DeviceUtils() {
    }

    public static ActivityManager.MemoryInfo getActivityMemoryInfo(Context context) {
        // "activity" is the value of Context.ACTIVITY_SERVICE. getMemoryInfo fills the new object
        // in place.
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    /**
     * 获取SD卡大小/可用大小
     *
     * @param flag 为0表示查询总大小，1表示可用大小
     * @return 返回SD卡大小/可用大小，单位：MB，如果SD卡不存在，则返回-1
     */
    public static long getSdcardSizeMb(int flag) {
        // Returning -1 lets callers such as getTotalStorage tell storage that is missing apart
        // from storage that is empty.
        if (!isExternalStorageMounted()) {
            return -1;
        } else {
            File path = Environment.getExternalStorageDirectory();
            if (path == null) {
                return -1L;
            } else {
                StatFs stat = null;
                try {
                    stat = new StatFs(path.getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // A StatFs constructor that throws leaves stat null, and this returns -1.
                if (stat == null) {
                    return -1L;
                }
                long blockSize = stat.getBlockSizeLong();
                // A flag other than 0 or 1 leaves the count at 0, so the result is 0 and not -1.
                long totalCount = 0;
                if (flag == 0) {
                    totalCount = stat.getBlockCountLong();
                } else if (flag == 1) {
                    totalCount = stat.getAvailableBlocksLong();
                }
                // Integer division truncates. For example, 2,000,000 blocks of 4096 bytes give
                // 8,192,000,000 bytes, which divides to 8,000,000 KB and then 7812 MB.
                return ((totalCount * blockSize) / 1024) / 1024;
            }
        }
    }

    /**
     * Two fixed package names map straight to fixed tags. Any other package falls back to the
     * stored or file-derived value, which may be "-".
     */
    public static String getPlatform(Context context) {
        String flag = "";
        if ("tv.pps.mobile".equals(context.getPackageName())) {
            flag = "pps_android";
            BiLogger.logDebug("DeviceUtils", "platform:pps_android");
        } else if ("com.velreren.video".equals(context.getPackageName())) {
            flag = "iqiyi_android";
            BiLogger.logDebug("DeviceUtils", "platform:iqiyi_android");
        } else {
            flag = getPlatformFromPrefs(context);
        }
        return flag;
    }

    /**
     * With a non-null context, types 0 and 1 return the text "null" and any other type returns
     * "null-null-null". A null context returns a real null.
     */
    public static String getDeviceIdentity(Context ctx, int type) {
        String identity = null;
        if (ctx != null) {
            PermissionUtils.checkPermission(ctx, "android.permission.READ_PHONE_STATE");
            identity = new StringBuilder().append("null").append("-")
                    .append("null").append("-")
                    .append("null").toString();
            if (type == 0) {
                return "null";
            } else if (type == 1) {
                return "null";
            }
        }

        return identity;
    }

    public static ArrayList<PermissionEntry> getPermissionList(Context ctx) {
        ArrayList<PermissionEntry> permissions = new ArrayList();
        String[] ps = DANGEROUS_PERMISSIONS;
        int count = ps.length;
        for (int i = 0; i < count; i++) {
            String tmp = ps[i];
            PermissionInfo pi = scanPermission(ctx, tmp);
            if (pi != null) {
                // Any granted value other than exactly 1 is recorded as 0.
                permissions.add(PermissionEntry.builder().permission(pi.permission).granted(pi.granted == 1 ? 1 : 0).build());
            }
        }
        return permissions;
    }

    public static PermissionInfo scanPermission(Context ctx, String permission) {
        PermissionInfo info = null;
        try {
            info = new PermissionInfo();
            info.permission = permission;
            // The grant is checked for a fixed package name, which is not taken from ctx. If the
            // call throws, the info is still returned with its permission set and granted never
            // assigned.
            if (ctx.getPackageManager().checkPermission(permission, "com.velreren.video") == PackageManager.PERMISSION_GRANTED) {
                info.granted = 1;
                StringBuilder message = new StringBuilder();
                String prefix = "has permissin-->";
                message.append(prefix).append(permission);
            } else {
                StringBuilder message = new StringBuilder();
                String prefix = "without permissin-->";
                message.append(prefix).append(permission);
                info.granted = 0;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("DeviceUtils", "scan permission error");
        }
        return info;

    }

    /**
     * 更新SD卡是否可用标志
     */
    public static boolean updateSdcardFlag(long dataSize, long sdSize) {
        // The flag only becomes true when the data and external sizes differ by at most 1 MB and
        // the path below lacks "sdcard". For example, data 25000 and external 25001 differ by 1.
        // In every other case the flag keeps its earlier value, except that -1 clears it first.
        if (sdSize == -1) {
            sdcardMounted = false;
        }
        // DIRECTORY_DOWNLOADS is a bare folder name, so getAbsolutePath resolves it against the
        // process working directory.
        File f = new File(Environment.DIRECTORY_DOWNLOADS);
        if (Math.abs(dataSize - sdSize) <= 1) {
            if (!f.getAbsolutePath().contains("sdcard")) {
                sdcardMounted = true;
            }
        }
        return sdcardMounted;
    }

    /**
     * 判断外置存储设备是否可用
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts as mounted, so a read-only mount reports false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getPlatformFromPrefs(Context context) {
        SpHelper spHelper = SpHelper.getInstance(context);
        // "-" marks a platform that has not been stored yet. It is also what the method returns
        // when nothing can be derived.
        String flag = spHelper.getString("BI_PLATFROM", "-");
        if (flag.equals("-")) {
            // The array needs at least two elements here. For example, an element "a:b" yields and
            // stores "b".
            if (packageInfoParts != null && packageInfoParts[1].indexOf(":") != -1) {
                spHelper.putString("BI_PLATFROM", packageInfoParts[1].substring(packageInfoParts[1].indexOf(":") + 1));
                flag = packageInfoParts[1].substring(packageInfoParts[1].indexOf(":") + 1);
            }

        }
        return flag;
    }

    /**
     * 获取UUID
     */
    public static String getUuid(Context ctx) {
        SpHelper spHelper = SpHelper.getInstance(ctx);
        // The value is looked up in three places in order: the "uuid" key, then "BI_UUID", then
        // the file. An empty value or "-" counts as missing at each step.
        String flag = spHelper.getString("uuid", "");
        if (TextUtils.isEmpty(flag) || flag.equals("-")) {
            flag = spHelper.getString("BI_UUID", "");
        }
        if (TextUtils.isEmpty(flag) || flag.equals("-")) {
            try {
                // This also sets the shared packageInfoParts that getPlatformFromPrefs reads. The
                // file value is saved under "uuid", so later calls stop at the first lookup.
                packageInfoParts = FileUtils2.readSplitFile(ctx.getPackageName());
                if (packageInfoParts != null && packageInfoParts[0].contains(":")) {
                    spHelper.putString("uuid", packageInfoParts[0].substring(packageInfoParts[0].indexOf(":") + 1));
                    return packageInfoParts[0].substring(packageInfoParts[0].indexOf(":") + 1);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Only the stored-value paths reach this log, because the file path returns early.
        BiLogger.logDebug("DeviceUtils", "uid:" + flag);
        return flag;
    }

    /**
     * 获取data和sdcard的总大小
     */
    public static long getTotalStorage() {
        long dataSizeMb = getDataSizeMb(0);
        long sdSizeMb = getSdcardSizeMb(0);
        // For example, with data 20000, external 20001 and the flag false, updateSdcardFlag sets
        // the flag and the method returns 40001. Without the flag, only the data size is returned.
        if (sdcardMounted && sdSizeMb != -1) {
            return dataSizeMb + sdSizeMb;
        } else {
            boolean flag = updateSdcardFlag(dataSizeMb, sdSizeMb);
            if (flag) {
                return dataSizeMb + sdSizeMb;
            }
        }
        return dataSizeMb;
    }

    /**
     * 获取data和sdcard的可用大小
     */
    public static long getAvailableStorage() {
        // Decides on total sizes (flag 0) but sums available sizes (flag 1); evaluating the
        // condition may also set sdcardMounted. A -1 external size is checked again, as in
        // getTotalStorage.
        long sdSizeMb = getSdcardSizeMb(0);
        if ((sdcardMounted && sdSizeMb != -1) || updateSdcardFlag(getDataSizeMb(0), sdSizeMb)) {
            return getDataSizeMb(1) + getSdcardSizeMb(1);
        } else {
            return getDataSizeMb(1);
        }
    }

    /**
     * get the os version value (android sdk level),such as 22
     *
     * @return sdk level
     */
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 获取Ram大小/可用大小
     *
     * @param flag    为0表示查询总大小，1表示可用大小
     * @return 返回Ram大小/可用大小，单位：MB
     */
    public static long getMemorySizeMb(Context context, int flag) {
        // Because of integer division, each size is rounded down to whole MB.
        int result = 0;
        BufferedReader in = null;
        FileReader fstream = null;
        ActivityManager.MemoryInfo memoryInfo = getActivityMemoryInfo(context);
        if (memoryInfo != null) {
            // totalMem and availMem are in bytes, and two divisions by 1024 give MB.
            if (flag == 0) {
                return memoryInfo.totalMem / 1024 / 1024;
            } else if (flag == 1) {
                return memoryInfo.availMem / 1024 / 1024;
            }
        }
        try {
            fstream = new FileReader("/proc/meminfo");
            in = new BufferedReader(fstream, 8192);
            // The first line of /proc/meminfo has the form "MemTotal: 3882000 kB". Field 1 is in
            // kB, so dividing by 1024 gives 3791 MB.
            String[] parts = in.readLine().split("\\s+");
            if (flag == 0) {
                result = (int) (Long.valueOf(parts[1]) / 1024);
            } else if (flag == 1) {
                result = (int) (Long.valueOf(parts[2]) / 1024);
            }


        } catch (Exception e) {
            Log.e("DeviceUtils", e.getMessage());
            e.printStackTrace();
        } finally {
            // Both readers are closed separately, each in its own try, so a failure closing one
            // does not skip the other.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    Log.e("DeviceUtils", e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 获取Data目录的存储总空间/可用空间
     *
     * @param flag 为0表示查询总大小，1表示可用大小
     */
    public static long getDataSizeMb(int flag) {
        // This uses the same block arithmetic as getSdcardSizeMb but has no mount check. A StatFs
        // failure returns -1.
        File path = Environment.getDataDirectory();
        if (path == null) {
            return -1L;
        }
        try {
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalCount = 0;
            if (flag == 0) {
                totalCount = stat.getBlockCountLong();
            } else if (flag == 1) {
                totalCount = stat.getAvailableBlocksLong();
            }
            return ((totalCount * blockSize) / 1024) / 1024;
        } catch (Exception ex) {
            return -1;
        }
    }

    public static String getLanguage2() {
        // Returns the default locale's language code, or "" when StringUtils2 treats it as empty.
        return StringUtils2.isEmpty(Locale.getDefault().getLanguage()) ? "" : Locale.getDefault().getLanguage();
    }

    public static String getCountry2() {
        return StringUtils2.isEmpty(Locale.getDefault().getCountry()) ? "" : Locale.getDefault().getCountry();
    }

    /**
     * 根据build.prop查找模拟器名称
     */
    public static String getEmulatorName(Context context) {
        // Checks the build.prop text for marker substrings in a fixed order, and the first match
        // picks the label. Unreadable or empty text, or no match, keeps the default label.
        String buildProp= FileUtils2.readFile("/system/build.prop");
        String emulatorName="未知";
        if(StringUtils2.isEmpty(buildProp)){
            emulatorName="未知";
        }else if(buildProp.contains("microvirtd")){
            emulatorName="逍遥模拟器";
        }else if(buildProp.contains("genyd")){
            emulatorName="Genymotion模拟器";
        }else if(buildProp.contains("ttvmd")){
            emulatorName="天天模拟器";
        }else if(buildProp.contains("都是Droid4X")){
            emulatorName="海马玩模拟器";
        }
        return emulatorName;
    }

    /**
     * 检测模拟器
     */
    public static boolean isEmulator(Context context) {
        // Any match on a build property returns true before the telephony service is used.
        boolean checkProperty = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || DeviceInfoUtils.getBuildInfo().contains("google_sdk")
                || DeviceInfoUtils.getBuildInfo().contains("Emulator")
                || Build.SERIAL.equalsIgnoreCase("unknown")
                || Build.SERIAL.equalsIgnoreCase("android")
                || DeviceInfoUtils.getBuildInfo().contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
        if (checkProperty) return true;

        // 检查运营商名称
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // checkProperty is false at this point, so the result depends only on the operator name,
        // compared case-insensitively with "android".
        checkProperty |= tm.getNetworkOperatorName().toLowerCase().equals("android");

        return checkProperty;
    }

}
