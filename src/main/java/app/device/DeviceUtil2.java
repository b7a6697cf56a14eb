/*
 * Collects device facts from Build fields, system services, reflective SystemProperties lookups
 * and /proc/meminfo, and grades the device as low-end from a JSON config kept in shared
 * preferences. Several answers are cached in public static fields (model name, market name, total
 * memory, device level), and later calls return them without looking again; only the level is
 * filled under a lock. The low-end path runs isLowEndDevice, then loadDeviceLevel, then
 * isLowEndConfigMatch. That last method applies the sdk, memory and model thresholds, then
 * compares the startupCount and noAdStartupCount fields, which this class only reads. Identifier
 * and MAC lookups are handed to PrivacyApi and DeviceInfoUtils.
 */
package app.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import org.velreren.basecore.utils.ExceptionUtils;
import com.velreren.baselib.utils.StringCodec;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import app.log3.Logger2;
import app.download2.FileUtils2;
import fold.BaseCashierFragment;
import device.info.PrivacyApi;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import permission.PermissionHelper;

public class DeviceUtil2 {
    private static final String TAG = "DeviceUtil";
    /**
     * Cached result of getTotalMemoryMb. Zero means not yet resolved, so a lookup that itself
     * yields 0 is repeated on every call.
     */
    public static long totalMemoryMb = 0;
    public static String modelName = "";
    /**
     * Set once getDeviceModel has filled modelName; from then on modelName is returned as is, even
     * when it is empty.
     */
    public static boolean modelResolved;
    /**
     * Cached by getMarketName; while it is null or empty the property is read again on the next
     * call.
     */
    public static String marketName;
    /**
     * Compared with the ad_startup limit in isLowEndConfigMatch; its default is 0.
     */
    public static int startupCount;
    public static int noAdStartupCount;
    /**
     * Filled lazily by isLowEndDevice with double-checked locking; volatile lets other threads see
     * the filled value without taking the lock.
     */
    public static volatile LowEndLevel deviceLevel;
    /**
     * Returns 1 for a wide color gamut display and 0 for a display without it or a release below
     * API 26. Failures give negative codes: -1 for a null context, -2 for no window manager, -3
     * for no default display, -4 when the query threw.
     */
    public static int getDisplayColorGamut(Context context) {
        int result = -1;
        if (context == null) {
            return -1;
        }
        WindowManager windowManager = null;
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (windowManager == null) {
            return -2;
        }
        Display display = windowManager.getDefaultDisplay();
        if (display == null) {
            return -3;
        }
        // Display.isWideColorGamut exists only from API 26, so older releases report 0 rather than
        // an error code.
        if(Build.VERSION.SDK_INT >= 26) {
            try {
                result = display.isWideColorGamut() ? 1:0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                result = -4;
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Asks the resource Configuration instead of the Display. The codes match getDisplayColorGamut
     * except that -2 and -3 cannot occur; releases below O give 0.
     */
    public static int getScreenColorGamut(Context context) {
        if (context == null) {
            return -1;
        }
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                Configuration config = context.getResources().getConfiguration();
                result = config.isScreenWideColorGamut() ? 1 : 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                result = -4;
            }
        }
        return result;
    }

    /**
     * Computes the heap ceiling minus the heap the runtime has reserved so far, in bytes. For
     * example, maxMemory 256 MB and totalMemory 40 MB give 216 MB; unused space inside the
     * reserved heap is not added back.
     */
    public static long getFreeMemory() {
        Runtime runtime = Runtime.getRuntime();
        return runtime.maxMemory() - (runtime.totalMemory());
    }

    /**
     * Resolves once and caches. On the ROM matched by RomUtils.isMiui it reads the market-name
     * property through the hidden SystemProperties.get(key, default), falling back to the model
     * property; elsewhere it takes Build.MODEL.
     */
    public static String getDeviceModel() {
        if (modelResolved) {
            return modelName;
        }
        if (RomUtils.isMiui()) {
            try {
                Class propertyClass = Class.forName("android.os.SystemProperties");
                Method method = propertyClass.getDeclaredMethod("get", String.class, String.class);
                // The invoke target is the Class object, which a static method ignores; the empty
                // default makes a missing property come back as an empty string.
                modelName = (String) method.invoke(propertyClass, "ro.product.marketname", "");
                if (TextUtils.isEmpty(modelName)) {
                    modelName = (String) method.invoke(propertyClass, "ro.product.model", "");
                }
            } catch (InvocationTargetException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }

        } else {
            modelName = android.os.Build.MODEL;
        }
        // A null from the property call or Build.MODEL is normalised to empty, so the cached value
        // is never null.
        if (modelName == null) {
            modelName = "";
        }
        // Set even after a failed reflective lookup, so an empty result stays cached for the life
        // of the process.
        modelResolved = true;

        return modelName;
    }

    /**
     * Matches a fixed list of model codes for one manufacturer, ignoring case; isHwFoldableDevice
     * uses it, with the two checks below, as its last fallback.
     */
    public static boolean isHuaweiTxlModel() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TXL-AN00".equalsIgnoreCase(model)
                    || "TET-AN00".equalsIgnoreCase(model)
                    || "TXL-NX9".equalsIgnoreCase(model)
                    || "TET-NX9".equalsIgnoreCase(model)
                    || "TET-AL00".equalsIgnoreCase(model)
                    || "TET-AN10".equalsIgnoreCase(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaweiTahModel() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            if ("TAH-AN00".equalsIgnoreCase(model)
                    || "TAH-N29".equalsIgnoreCase(model)
                    || "TAH-AN00m".equalsIgnoreCase(model)
                    || "TAH-N29m".equalsIgnoreCase(model)
                    || "RLI-AN00".equalsIgnoreCase(model)
                    || "RLI-N29".equalsIgnoreCase(model)
                    || "RHA-AN00m".equalsIgnoreCase(model)
                    || "RHA-N29m".equalsIgnoreCase(model)
            ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the two model checks, this one matches Build.DEVICE rather than Build.MODEL.
     */
    public static boolean isHuaweiTahDevice() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String device = Build.DEVICE;
            if ("HWTAH".equalsIgnoreCase(device)
                    || "HWTAH-C".equalsIgnoreCase(device)
                    || "unknownRLI".equalsIgnoreCase(device)
                    || "unknownRHA".equalsIgnoreCase(device)) {
                return true;
            }
        }
        return false;
    }

    public static String getBoard() {
        return Build.BOARD;
    }

    public static String getAndroidRelease() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getDevice() {
        return android.os.Build.DEVICE;
    }

    /**
     * Uses the cached getDeviceModel value rather than Build.MODEL, so on the reflective path a
     * market name can appear here.
     */
    public static String getManufacturerModel() {
        return android.os.Build.MANUFACTURER + "-" + getDeviceModel();
    }

    public static String getManufacturerProduct() {
        return android.os.Build.MANUFACTURER + "-" + android.os.Build.PRODUCT;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    /**
     * The returned MemoryInfo is never null and keeps its default values if the call throws. A
     * null service also ends in a caught NullPointerException inside the try; a null context
     * throws before it.
     */
    @SuppressLint("WrongConstant")
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            am.getMemoryInfo(info);
        }
        catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return info;
    }

    /**
     * @param context Context
     * @return cell id of the current GSM or CDMA cell, -1 if unavailable
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static int getCellId(Context context) {
        // Without fine location permission, the method answers -1 without touching the telephony
        // service.
        if (PermissionHelper.hasPermission(context.getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // Only GSM and CDMA cell locations are handled; any other type, or null, falls
                // through to -1.
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    return ((GsmCellLocation) cellLocation).getCid();
                }
                else if (cellLocation instanceof CdmaCellLocation) {
                    return ((CdmaCellLocation) cellLocation).getBaseStationId();
                }
            }
        }
        return -1;
    }

    /**
     * Calls the hidden one-argument SystemProperties.get by reflection. An empty name and any
     * exception both yield an empty string, so a missing property and a failed lookup look the
     * same.
     */
    public static String getSystemProperty(String propertiesName) {
        if (TextUtils.isEmpty(propertiesName)) {
            return "";
        }
        try {
            Class clzSysProperties = Class.forName("android.os.SystemProperties");
            Method method = clzSysProperties.getDeclaredMethod("get", new Class[]{String.class});
            method.setAccessible(true);
            String properties = (String) method.invoke(clzSysProperties, new Object[]{propertiesName});
            Logger2.d(TAG, " get SystemProperties propertiesName: ", propertiesName, ", properties : " + properties);
            method.setAccessible(false);
            return properties;
        }
        catch (Exception e) {
            Logger2.error(TAG, " get SystemProperties Exception!");
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Chooses the property key from Build.MANUFACTURER, compared without case, and caches the
     * result; manufacturers not listed read ro.product.model.
     */
    public static String getMarketName() {
        if (! TextUtils.isEmpty(marketName)) {
            return marketName;
        }
        String brand = Build.MANUFACTURER;
        // With no manufacturer, the cached value is returned unchanged, and it may be null.
        if (TextUtils.isEmpty(brand)) {
            return marketName;
        }
        String key = "ro.product.model";
        if (brand.equalsIgnoreCase("Xiaomi")) {
            key = "ro.product.model";
        }
        else if (brand.equalsIgnoreCase("Google")) {
            key = "ro.product.model";
        }
        else if (brand.equalsIgnoreCase("samsung")) {
            key = "ro.product.model";
        }
        else if (brand.equalsIgnoreCase("Meizu")) {
            key = "ro.product.model";
        }
        else if (brand.equalsIgnoreCase("OPPO")) {
            key = "ro.oppo.market.name";
        }
        else if (brand.equalsIgnoreCase("vivo")) {
            key = "ro.vivo.market.name";
        }
        else if (brand.equalsIgnoreCase("HUAWEI")) {
            key = "ro.config.marketing_name";
        }
        else if (brand.equalsIgnoreCase("Lenovo")) {
            key = "ro.product.display";
        }
        else if (brand.equalsIgnoreCase("Sony")) {
            key = "ro.semc.product.name";
        }
        // An empty result is stored as well, which by the check above makes the next call read the
        // property again.
        marketName = getSystemProperty(key);
        return marketName;
    }

    /**
     * @param context Context
     * @return total device memory in MB, cached after the first lookup
     */
    public static long getTotalMemoryMb(Context context) {
        // Only a positive cached value short-circuits; a result of 0 is never treated as final.
        if (totalMemoryMb > 0) {
            return totalMemoryMb;
        }
        ActivityManager.MemoryInfo info = getMemoryInfo(context);
        if (info != null) {
            // totalMem is in bytes, so dividing twice by 1024 gives MB; for example, 4294967296
            // bytes gives 4096.
            totalMemoryMb = info.totalMem / 1024 / 1024;
            return totalMemoryMb;
        }
        // Reads the first line of /proc/meminfo, whose second whitespace-separated field is the
        // total in kB. For example, "MemTotal: 3874560 kB" gives 3783 MB.
        BufferedReader br = null;
        FileReader fr = null;
        try {
            fr = new FileReader("/proc/meminfo");
            br = new BufferedReader(fr, 8192);
            String totalSize = br.readLine().split("\\s+")[1];
            // The cast to int truncates. A line that is missing or malformed throws a runtime
            // exception, which the IOException catch does not take.
            totalMemoryMb = (int) (Long.valueOf(totalSize) / 1024);
        }
        catch (IOException e) {
            ExceptionUtils.logException(e);
        }
        finally {
            FileUtils2.closeQuietly(br);
            FileUtils2.closeQuietly(fr);
        }

        return totalMemoryMb;
    }

    /**
     * Returns the per-app heap limit in MB, or 0 when the service is absent; 0 makes
     * isMemoryClassBelow skip its check.
     */
    @SuppressLint("WrongConstant")
    public static int getMemoryClassMb(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClassMb = 0;
        if (am != null) {
            memoryClassMb = am.getMemoryClass();
        }
        return memoryClassMb;
    }

    /**
     * Tries three sources in turn and keeps the first true. First a posture-sensor system feature
     * on one manufacturer, then the foldable flag of the BaseCashierFragment instance, then the
     * fixed device and model lists.
     */
    public static boolean isHwFoldableDevice(Context context) {
        boolean result = false;
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            final PackageManager mgr = context.getPackageManager();
            result = mgr.hasSystemFeature("com.huawei.hardware.sensor.posture");
        }
        if (Logger2.isDebug()) {
            // Reads the instance flag an extra time, and only when debug logging is on.
            Logger2.log(TAG, "isHwFoldableDevice#first_Result:", result, " device_backEnd#result:", BaseCashierFragment.getInstance().isFoldable());
        }
        if (!result) { // 前后端同时判断
            result = BaseCashierFragment.getInstance().isFoldable();
        }
        if (!result) {
            result = isHuaweiTahDevice() || isHuaweiTahModel() || isHuaweiTxlModel();
        }
        return result;
    }

    @SuppressLint("WrongConstant")
    public static String getDeviceId(Context context) {
        String deviceid = PrivacyApi.getDeviceId(context);
        return deviceid;
    }

    /**
     * Whether the device matches one low-end level of the config: sdk level, total memory,
     * model list or startup counts.
     */
    public static boolean isLowEndConfigMatch(Context context, JSONObject deviceLevelObj) {
        // A missing level object, as when the stored JSON lacks that key, never matches.
        if (deviceLevelObj == null) {
            return false;
        }
        // Zero, the default for a missing key, turns the threshold off in isSdkIntBelow and
        // isTotalMemoryBelow.
        int devVersion = deviceLevelObj.optInt("os_sdk_int", 0);
        // 最小内存 Mb
        int minMemory = deviceLevelObj.optInt("memory", 0);
        // Empty strings in the devices array are dropped, and an empty list never matches.
        List<String> devices = new ArrayList<>();
        JSONArray devList = deviceLevelObj.optJSONArray("devices");
        if (devList != null) {
            for (int i = 0; i < devList.length(); i++) {
                String dev = devList.optString(i);
                if (!TextUtils.isEmpty(dev)) {
                    devices.add(dev);
                }
            }
        }
        // Each threshold is an inclusive upper bound. For example, os_sdk_int 21 matches API 21 or
        // lower, and memory 1024 matches devices with up to 1024 MB.
        if (isSdkIntBelow(devVersion) || isTotalMemoryBelow(context, minMemory) || isModelInList(devices)) {
            return true;
        }
        // A missing count defaults to Integer.MAX_VALUE, which no int counter can exceed. The
        // comparison is strict, so a count equal to the limit does not match.
        int adCounts = deviceLevelObj.optInt("ad_startup", Integer.MAX_VALUE);
        int noAdCounts = deviceLevelObj.optInt("no_ad_startup", Integer.MAX_VALUE);
        if (startupCount > adCounts || noAdStartupCount > noAdCounts) {
            return true;
        }
        return false;
    }

    /**
     * Reads the stored low-end config and checks the "bad" level first, then "low".
     */
    public static LowEndLevel loadDeviceLevel(Context context) {
        // UNKNOWN is returned when the stored string is empty or unparsable, or when it matches
        // neither level.
        LowEndLevel level = LowEndLevel.UNKNOWN;
        // The default, used when nothing is stored, grades a device bad at API 21 or lower, or at
        // 1024 MB or less. Its low level is empty, and with no thresholds it never matches.
        String value = SharedPreferencesFactory.get(context, "SP_KEY_LOW_END_DEVICE_CONFIG", "{\"bad\":{\"os_sdk_int\":21,\"memory\":1024},\"low\":{}}", "low_end_device_sharePreference");
        try {
            if (!StringCodec.isEmpty(value)) {
                JSONObject json = new JSONObject(value);
                // bad is checked before low, so a device meeting both is reported as BAD.
                if (DeviceUtil2.isLowEndConfigMatch(context, json.optJSONObject("bad"))) {
                    return LowEndLevel.BAD;
                }
                if (DeviceUtil2.isLowEndConfigMatch(context, json.optJSONObject("low"))) {
                    return LowEndLevel.LOW;
                }
            }
        } catch (JSONException ex) {
            ExceptionUtils.logException(ex);
        }
        return level;
    }

    /**
     * Compares each entry, ignoring case, with the cached getDeviceModel value, which on one ROM
     * can be the market name rather than the model code.
     */
    public static boolean isModelInList(List<String> devices) {
        if (devices == null || devices.isEmpty()) {
            return false;
        }
        String dev = getDeviceModel();
        for (String model : devices) {
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(dev)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inclusive: with devVersion 23, API 23 matches and API 24 does not; 0 turns the check off.
     */
    public static boolean isSdkIntBelow(int devVersion) {
        if (devVersion == 0) {
            return false;
        }
        return Build.VERSION.SDK_INT <= devVersion;
    }

    public static boolean isTotalMemoryBelow(Context context, int minMemory) {
        if (minMemory == 0) {
            return false;
        }
        // A total of 0 means the lookup failed and is treated as no match, not as very little
        // memory.
        long totalMemoryMb = getTotalMemoryMb(context);
        if (totalMemoryMb == 0) {
            return false;
        }
        return totalMemoryMb <= minMemory;
    }

    /**
     * Same rule as isTotalMemoryBelow but on the per-app heap class; isLowEndByThresholds uses it,
     * and isLowEndConfigMatch does not.
     */
    public static boolean isMemoryClassBelow(Context context, int minMemory) {
        if (minMemory == 0) {
            return false;
        }
        int memoryClassMb = getMemoryClassMb(context);
        if (memoryClassMb == 0) {
            return false;
        }
        return memoryClassMb <= minMemory;
    }

    /**
     * Takes thresholds from the caller instead of the stored config, and ignores the model list
     * and startup counts.
     */
    public static boolean isLowEndByThresholds(Context context, int devVersion, int minMemory, int minMemoryClass) {
        return isSdkIntBelow(devVersion)
                || isTotalMemoryBelow(context, minMemory)
                || isMemoryClassBelow(context, minMemoryClass);
    }

    /**
     * Loads the level once under the class lock; while deviceLevel holds a value, later changes to
     * the stored config are not picked up here.
     */
    public static boolean isLowEndDevice(Context context) {
        if (deviceLevel == null) {
            synchronized (DeviceUtil2.class) {
                if (deviceLevel == null) {
                    deviceLevel = loadDeviceLevel(context);
                }
            }
        }
        // UNKNOWN has rank -1 while BAD has 1 and LOW has 2, so both matched levels count as
        // low-end.
        return deviceLevel.rank > LowEndLevel.UNKNOWN.rank;
    }


    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getDeviceIdentity(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceSecondaryId(Context context) {
        return DeviceInfoUtils.getDeviceUuid(context);
    }

    /**
     * Returns empty when PrivacyApi blocks access. On API 23 and above it reads network interfaces
     * first and falls back to the Wi-Fi source; below 23 the order is reversed. A first result
     * that is empty or in PrivacyApi.whiteMacAddresses triggers the fallback.
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getMacAddress(Context context) {
        if (PrivacyApi.isBlocked(context)) {
            return "";
        }

        String result = "";
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = getMacByConfig(context);
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "getMacAddress_first#getMacByConfig:", result);
            }
            if (TextUtils.isEmpty(result) || PrivacyApi.whiteMacAddresses.contains(result)) {
                result = PrivacyApi.getWifiMacIfAllowed(context);
            }
        }
        else {
            result = PrivacyApi.getWifiMacIfAllowed(context);
            if (Logger2.isDebug()) {
                Logger2.log(TAG, "getMacAddress_first#getPhWifiMac:", result);
            }
            if (TextUtils.isEmpty(result) || PrivacyApi.whiteMacAddresses.contains(result)) {
                result = getMacByConfig(context);
            }
        }
        // The fallback may give null, which is normalised here so the method never returns null.
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Tries wlan0, then eth0 if the first gives an empty value; a SocketException or runtime
     * exception in either lookup gives an empty string.
     */
    public static String getMacByConfig(Context context) {
        String mac = "";
        try {
            mac = getMacAddressOf(context,"wlan0");
            Logger2.info(TAG, "getMacByConfig:", mac);
            if (TextUtils.isEmpty(mac)) {
                mac = getMacAddressOf(context,"eth0");
                Logger2.info(TAG, "getMacByConfig2:", mac);
            }
        }
        catch (IOException | RuntimeException e) {
            return "";
        }
        return mac;
    }

    public static String getMacAddressOf(Context context, String interfaceName) throws SocketException {
        return PrivacyApi.getMacOfInterface(context, interfaceName);
    }

    /**
     * For example, release 13, manufacturer X, product Y and model M give "Android13-X-Y(M)", with
     * no space after Android.
     */
    public static String getSystemDescription() {
        return "Android" + getAndroidRelease() + "-" + getManufacturerProduct() + "(" + DeviceUtil2.getDeviceModel() + ")";
    }

    /**
     * rank is the only value isLowEndDevice compares, and only whether it is above UNKNOWN's -1
     * matters there.
     */
    public enum LowEndLevel {
        LOW(2),
        BAD(1),
        UNKNOWN(-1);
        public int rank;
        LowEndLevel(int rank) {
            this.rank = rank;
        }
    }

    // The answers above under the names that their callers use.

    public static boolean isWideColorSupported(Context context) {
        // Only code 1 counts; 0 and every negative failure code give false.
        return getDisplayColorGamut(context) == 1;
    }

    public static boolean isScreenWideColorGamut(Context context) {
        return getScreenColorGamut(context) == 1;
    }

    public static String getUserAgent() {
        // Reads the http.agent system property of the JVM; empty when unset.
        return System.getProperty("http.agent", "");
    }

    public static String getOsVersion() {
        return getAndroidRelease();
    }

    /** The system version that the ad SDK is told. */
    public static String getQyver() {
        return getAndroidRelease();
    }

    /** The device type that the ad SDK is told. */
    public static String getQyty() {
        return getDeviceModel();
    }

    /** The name of the process that this code runs in. */
    public static String getProcessName(Context context) {
        // From API 28 the platform call answers directly; before that, the running process list is
        // searched for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            return android.app.Application.getProcessName();
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // When the service, the list or the matching pid entry is missing, the package name is
        // returned instead.
        return context.getPackageName();
    }
}
