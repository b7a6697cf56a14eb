/*
 * Collects device and app attributes for pingback reports: device id, IMEI, Wi‑Fi MAC, screen
 * resolution, model, app version, OS release and the ids from DeviceIdManager. It also forwards
 * session queries to SessionManager. Most getters read the app context from PingbackContextHolder
 * and return "" when it is absent. They keep a non-empty result in a volatile static field, so
 * later calls skip the system lookups. getWifiMacAddress falls back to getMacAddress, which scans
 * interfaces through getMacByInterfaceName, and getScreenResolution fills its metrics through
 * fillRealMetrics.
 */
package app.pingback4;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;

import app.deviceid.DeviceIdManager;
import app.pingback8.FeatureGate;
import device.info.PrivacyApi;
import pingback2.PingbackContextHolder;
import util.log2.LogHelper;

/**
 * 获取设备相关信息。
 *
 */
public class DeviceInfo2 {
    public static final String TAG = "con";

    // MAC addresses blacklist.
    public static final ArrayList<String> macBlacklist;

    static {
        // MAC strings that count as no usable address: when getWifiMacAddress reads one of them,
        // it falls back to scanning network interfaces.
        macBlacklist = new ArrayList<>(2);
        macBlacklist.add("02:00:00:00:00:00");
        macBlacklist.add("0");
    }

    /**
     * 获取设备id。
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        // Only a non-empty cached value short-circuits, so a stored "" is looked up again on every
        // call.
        if (!TextUtils.isEmpty(cachedDeviceId))
            return cachedDeviceId;

        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            // Nothing is cached here, so a call made after the context holder is set will still do
            // the lookup.
            return "";
        }

        try {
            cachedDeviceId = PrivacyApi.getPhoneAndId(context);
        } catch (SecurityException e) {
            // A permission failure stores "", which the isEmpty check above treats as not cached.
            cachedDeviceId = "";
        }

        // Normalizes a null from PrivacyApi so callers never receive null.
        cachedDeviceId = cachedDeviceId == null ? "" : cachedDeviceId;
        return cachedDeviceId;
    }

    public static volatile String cachedDeviceId = null;

    /**
     * 生成de。
     */
    public static String generateSessionKey() {
        // Math.random() lies in [0, 1), so id lies in [1E11, 1E12): for example, 0.5 gives
        // 5.499999999995E11, truncated to 549999999999. In radix 36 any such id takes 8 digits.
        long id = (long) (Math.random() * 8.99999999999E11 + 1E11);
        long time = System.currentTimeMillis();
        String str = Long.toString(id, 36);
        // Offsets the random id by the current epoch millis, so two keys drawn with the same
        // random value still differ over time; the key is this time-shifted part followed by the
        // plain id.
        String str1 = Long.toString(id + time, 36);
        return (str1 + str).toLowerCase();
    }

    /**
     * 获取指定网络接口的mac地址。
     *
     * @param interfaceName 网络接口名称，如eth0
     * @return 接口mac地址
     */
    public static String getMacByInterfaceName(String interfaceName) throws SocketException {
        // An empty name returns "" without enumerating any interface.
        if (TextUtils.isEmpty(interfaceName)) {
            return "";
        }

        // A SocketException from the enumeration propagates to the caller; getMacAddress catches
        // it.
        Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
        while (interfaces.hasMoreElements()) {
            NetworkInterface ni = interfaces.nextElement();
            String name = ni.getName();
            if (!TextUtils.isEmpty(name) && name.equals(interfaceName)) {
                // The first interface whose name matches exactly is handed to PrivacyApi, which
                // decides whether its MAC may be read; that result is returned as is.
                return PrivacyApi.getMacOfInterfaceIfAllowed(PingbackContextHolder.getAppContext(), name);
            }
        }

        return "";
    }

    /**
     * 通过wlan0或eth0网络接口获取mac地址。
     */
    public static String getMacAddress() {
        try {
            // wlan0 is tried first; eth0 is queried only when wlan0 yields an empty result.
            String result = getMacByInterfaceName("wlan0");
            LogHelper.verbose(TAG, "getMacAddrByInterfaceName: wlan0", result);
            if (TextUtils.isEmpty(result)) {
                result = getMacByInterfaceName("eth0");
                LogHelper.verbose(TAG, "getMacAddrByInterfaceName: eth0", result);
            }
            return result;
        } catch (IOException | SecurityException e) {
            LogHelper.errorThrowable(TAG, e);
        }

        return "";
    }

    /**
     * 获取真实的屏幕分辨率，使用{@link Display#getRealMetrics(DisplayMetrics)}。
     */
    public static void fillRealMetrics(Context context, DisplayMetrics dm) {
        // With a null context, or when no display is found, dm is left untouched, so a freshly
        // built DisplayMetrics keeps its zero fields.
        if (context != null) {
            Display d = null;
            try {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (wm != null) {
                    d = wm.getDefaultDisplay();
                }
            } catch (Exception e) {
                LogHelper.errorThrowable("getMetricsCompat", e);
            }

            if (d != null) {
                try {
                    // getRealMetrics reports the full display size rather than the area left after
                    // system decorations.
                    d.getRealMetrics(dm);
                } catch (RuntimeException e) {
                    LogHelper.errorThrowable("getMetricsCompat", e);
                }
            }
        }
    }

    /**
     * 获取设备型号。
     * 型号为空时从系统属性中读取。
     */
    public static String getDeviceModel() {
        String model =Build.MODEL;
        // Build.MODEL is empty on some builds; the system-property lookup is then used instead.
        if (TextUtils.isEmpty(model)) {
            return getSystemPropertyModel();
        }
        return model;
    }

    /**
     * 适配特殊小米平台设备的model。
     */
    @SuppressLint("PrivateApi")
    public static String getSystemPropertyModel() {
        String model = "";
        try {
            // SystemProperties is a hidden class, so it is reached by reflection; get(key,
            // default) is static, so the receiver passed to invoke is not used.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getDeclaredMethod("get", String.class, String.class);
            // The market name property is preferred; the model property is read only when the
            // market name is empty.
            model = (String) (method.invoke(clazz, "ro.product.marketname", ""));
            if (TextUtils.isEmpty(model)) {
                model = (String) (method.invoke(clazz, "ro.product.model", ""));
            }
        } catch (InvocationTargetException e) {
            LogHelper.errorThrowable("getXiaoMiDeviceName", e);
        } catch (NoSuchMethodException e) {
            LogHelper.errorThrowable("getXiaoMiDeviceName", e);
        } catch (IllegalAccessException e) {
            LogHelper.errorThrowable("getXiaoMiDeviceName", e);
        } catch (ClassNotFoundException e) {
            LogHelper.errorThrowable("getXiaoMiDeviceName", e);
        }
        // On any reflection failure the error is logged and model keeps its last value, "" if the
        // first lookup failed.
        return model;
        }

    /**
     * Checks the permission for this process's pid and uid; a null context or an empty permission
     * name gives false without calling the system.
     */
    public static boolean hasPermission(final Context context, String permission) {
        return null != context
                && !TextUtils.isEmpty(permission)
                && context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取imei。
     * android 10和以上版本不可获取设备号
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei() {
        // On Android 10 (Q) and later, "" is returned before the gate or cache is consulted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
            return "";
        }

        // A disabled gate returns "" without touching the cache.
        if (!FeatureGate.isEnabled()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }

        Context context = PingbackContextHolder.getAppContext();
        if (null == context) return "";

        String imei = "";
        // The permission is checked on the application context, while PrivacyApi gets the holder's
        // context.
        if (hasPermission(context.getApplicationContext(), "android.permission.READ_PHONE_STATE")) {
            try {
                imei = PrivacyApi.getDeviceId(context);
            } catch (SecurityException e) {
                LogHelper.errorThrowable(TAG, e);
            }
        }
        if (null == imei) imei = "";

        // "" is stored too, but, being empty, it does not stop the next call from retrying.
        cachedImei = imei;

        return cachedImei;
    }

    public static volatile String cachedImei = null;

    /**
     * 获取wifi mac地址。
     * android 10和以上版本不可获取设备号
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getWifiMacAddress() {
        // Same version cutoff, gate and cache pattern as getImei.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)  {
            return "";
        }

        if (!FeatureGate.isEnabled()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedWifiMac)) {
            return cachedWifiMac;
        }

        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            return "";
        }

        String wifiMac = "";
        // ACCESS_WIFI_STATE guards the PrivacyApi read; without it wifiMac stays "" and the
        // interface fallback below is used.
        if (hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
            try {
                wifiMac = PrivacyApi.getWifiMacIfAllowed(context);
            } catch (SecurityException e) {
                LogHelper.errorThrowable(TAG, e);
            }
        }

        // Both an empty value and a blacklisted placeholder trigger the interface scan, which may
        // itself return "".
        if (TextUtils.isEmpty(wifiMac) || macBlacklist.contains(wifiMac)) {
            wifiMac = getMacAddress();
        }

        if (null == wifiMac) {
            cachedWifiMac = "";
        } else {
            cachedWifiMac = wifiMac;
        }

        return cachedWifiMac;
    }

    public static volatile String cachedWifiMac = null;

    /**
     * 获取屏幕分辨率。
     *
     * @return 屏幕分辨率，长*宽
     */
    public static String getScreenResolution() {
        if (!TextUtils.isEmpty(cachedScreenSize)) {
            return cachedScreenSize;
        }

        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        DisplayMetrics dm = new DisplayMetrics();
        fillRealMetrics(context, dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The longer side always comes first, so a 1080 by 2400 screen gives "2400*1080" in
        // portrait and landscape alike.
        cachedScreenSize = Math.max(width, height) + "*" + Math.min(width, height);

        return cachedScreenSize;
    }

    public static volatile String cachedScreenSize = null;

    /**
     * 缓存的应用版本名称。
     */
    public static volatile String cachedAppVersion = null;

    /**
     * 获取应用的版本名称。
     *
     * @return 版本名称。
     */
    public static String getAppVersion() {
        // A non-empty cached versionName is returned without asking the PackageManager.
        if (!TextUtils.isEmpty(cachedAppVersion))
            return cachedAppVersion;

        Context context = PingbackContextHolder.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            PackageManager manager = context.getPackageManager();

            if (null != manager) {
                // Flags 0 requests only the basic package fields, which include versionName.
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                if (null != info) {
                    cachedAppVersion = info.versionName;
                    return info.versionName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is logged and "" is returned without caching.
            LogHelper.errorThrowable(TAG, e);
        }

        return "";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        // Returns the same value as getDeviceModel, including its system-property fallback.
        return getDeviceModel();
    }

    /**
     * 获取设备的唯一标识。
     */
    public static String getNetworkOperator(Context context) {
        if (null == context) return "";

        // Returns DeviceIdManager's unique key for this context, with null mapped to "".
        String platformIdA = DeviceIdManager.getUniqueKey(context);
        return null == platformIdA ? "" : platformIdA;
    }

    /**
     * 获取platformIdA。
     */
    public static String getPlatformIdA(Context context) {
        if (null == context) return "";

        // null from DeviceIdManager is mapped to "", as in the other id getters.
        String platformIdA = DeviceIdManager.getDeviceId(context);
        return null == platformIdA ? "" : platformIdA;
    }

    /**
     * 获取platformIdB。
     */
    public static String getPlatformIdB(Context context) {
        if (null == context) return "";

        String platformIdB = DeviceIdManager.getIqid(context);
        return null == platformIdB ? "" : platformIdB;
    }

    public static long getSessionCreateTimeValue() {
        // SessionManager initializes the session on first use, so these delegates never see unset
        // state in a process with a context.
        return SessionManager.getSessionCreateTime();
    }

    public static String getSessionKeyValue() {
        return SessionManager.getSessionKey();
    }

    public static String getSessionId(String appendSessionId) {
        return SessionManager.appendSessionSeq(appendSessionId);
    }

    /**
     * 获取是否开启了mini模式。
     *
     * @return 1，开启了；0，未开启。
     */
    public static String getWifiStatus(Context context) {
        // "1" when PrivacyApi reports mini mode, otherwise "0"; a null context also gives "0".
        if (null == context) return "0";

        return PrivacyApi.isMiniMode(context) ? "1" : "0";
    }
}
