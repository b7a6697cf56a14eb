/*
 * Static entry points for reading device identifiers, location and Wi-Fi details in an app that
 * runs several processes. Most getters first turn a null context into an empty string (or -1 for
 * the network type). They then call registerContentObserver. After that they either read the value
 * in-process through PrivacyInfo when PrivacyManager says this is the main process, or ask
 * QiyiApiProvider for it by a fixed path such as "string/getPhIme" from any other process.
 * Observer registration happens once per non-main process and is recorded in the static
 * observerRegistered flag. Without a delegate from init, PrivacyManager treats every process as
 * main, so all reads stay local.
 */
package device.info;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.log3.Logger2;

import com.velreren.baselib.privacy.provider.QiyiApiProvider;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 *
 * 隐私合规API实现
 *
 */
public class PrivacyApi {
    /**
     * The single observer shared by every URI registered in registerContentObserver; each
     * registration attempt replaces it with a new instance.
     */
    public static ContentObserver observer;
    /**
     * Set only after all 25 provider URIs registered successfully; volatile so a thread that reads
     * it after that sees true and skips the whole registration loop.
     */
    public static volatile boolean observerRegistered; //其它进程是否已注册
    /**
     * Holds what getCachedDeviceId returned; an empty or null value counts as not cached.
     */
    public static volatile String cachedDeviceId;

    /**
     * 02:00:00:00:00:00以及其它异常mac地址
     */
    public static final List<String> whiteMacAddresses = new ArrayList<>();

    static {
        // Placeholder MAC values; PrivacyHelper treats a result equal to one of these like an
        // empty result and falls back to its other MAC source.
        whiteMacAddresses.add("02:00:00:00:00:00");
        whiteMacAddresses.add("00:00:00:00:00:00");
        whiteMacAddresses.add("0");
    }

    public static CopyOnWriteArraySet<Object> registeredObservers
            = new CopyOnWriteArraySet<>();

    /**
     * 获取当前连接Wi-Fi的BSSID
     *
     * @param context
     * @return BSSID ,可能为空字符串
     */


    public static String getBssid(Context context) {
        // A null context returns an empty string before any observer registration or provider
        // query happens.
        if (!isContextValid(context)) {
            return "";
        }

        // Registration runs before the branch; in the main process it returns at once, in other
        // processes it registers on first use.
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getWifiBssid(context);
        } else {
            // In a non-main process the value crosses the process boundary through
            // QiyiApiProvider, keyed by this path, and the result is cast to String; the same path
            // is in registerContentObserver's list, so its URI is observed.
            return (String) QiyiApiProvider.query(context,
                    "string/getBSSID");
        }
    }


    /**
     * Caches the current process name from PrivacyInfo.getCurrentProcessName in cachedDeviceId,
     * and only a non-empty cache is returned, so an empty name is fetched again on every call.
     * Unlike the other getters it neither checks the context nor registers the observer.
     */
    public static String getCachedDeviceId(Context context) {
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        cachedDeviceId = PrivacyInfo.getCurrentProcessName(context);
        return cachedDeviceId;
    }

    /**
     * 获取ANDROID ID
     *
     * @param context context
     * @return ANDROID ID
     */


    public static String getPhoneAndId(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getAndroidId(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhAndId");
        }
    }

    /**
     * 获取北斗GPS定位信息
     *
     * @param context context
     * @return String 位置信息
     */


    public static String getBdGps(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getBiLocation(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhBdGps");
        }
    }

    public static String getDeviceId(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getDeviceId(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhDevId");
        }
    }

    /**
     * 获取手机通过GPS定位到的经纬度信息
     *
     * @param context context
     * @return String 位置信息
     */


    public static String getGps(Context context) {
        if (!isContextValid(context)) {
            return "";
        }

        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getSystemLocation(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhGps");
        }
    }

    /**
     * 获取IMEI
     *
     * @param context context
     * @return imei
     */


    public static String getImei(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getImei(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhIme");
        }
    }

    /**
     * When isBlocked reports true, this returns an empty string without touching the interface or
     * registering the observer; the SocketException can only come from getMacOfInterface.
     */
    public static String getMacOfInterfaceIfAllowed(Context context, String interfaceName)
            throws SocketException {
        if (isBlocked(context)) {
            return "";

        }
        return getMacOfInterface(context, interfaceName);
    }

    /**
     * 获得当前网络连接类型，获取失败返回0
     *
     * @param context context
     * @return int 网络连接状态
     */


    public static int getNetworkType(Context context) {
        // -1 marks a null context, which is distinct from the 0 used below for an empty or
        // unparsable provider answer.
        if (!isContextValid(context)) {
            return -1;
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getNetworkTypeValue(context);
        } else {
            String networkType = (String) QiyiApiProvider.query(context,
                    "string/getPhNetType");
            try {
                // Example: "13" parses to 13; null or "" gives 0; "abc" throws
                // NumberFormatException, which is logged and also yields 0.
                if (!TextUtils.isEmpty(networkType)) {
                    return Integer.parseInt(networkType);
                }
                return 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return 0;
            }
        }
    }

    /**
     * 获取SIM卡序列号
     *
     * @param context context
     * @return String 序列号
     */


    public static String getSimSerialNumber(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getSimSerialNumber(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhSimSerialNum");
        }
    }

    /**
     * 获取IMSI
     *
     * @param context context
     * @return String ID
     */


    public static String getSubscriberId(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getSubscriberId(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhSubId");
        }
    }


    /**
     * 获取指定网络接口的MAC地址
     *
     * @param context
     * @param interfaceName 网络接口名
     * @return MAC地址，可能为空字符串
     */

    public static String getMacOfInterface(Context context, String interfaceName)
            throws SocketException {

        // A null or empty interface name also returns early, so no provider path is ever built
        // with an empty parameter.
        if (!isContextValid(context) || TextUtils.isEmpty(interfaceName)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getInterfaceMac(context, interfaceName);
        } else {
            // interfaceName is appended as a query parameter, e.g.
            // string/getPhWhiteMac?interfaceName=wlan0, while the URI observed in
            // registerContentObserver is the bare string/getPhWhiteMac path.
            return (String) QiyiApiProvider.query(context,
                    "string/getPhWhiteMac?interfaceName=" + interfaceName);
        }

    }

    /**
     * 获取wifi的MAC地址
     *
     * @param context context
     * @return String mac地址
     */


    public static String getWifiMac(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getWifiMacAddress(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getPhWifiMac");
        }
    }


    /**
     * 未被阻止时获取wifi的MAC地址，否则返回空字符串
     *
     * @param context
     * @return
     */
    public static String getWifiMacIfAllowed(Context context) {
        // Same gate as getMacOfInterfaceIfAllowed, returning an empty string in place of the Wi-Fi
        // MAC.
        if (isBlocked(context)) {
            return "";

        }
        return getWifiMac(context);
    }


    /**
     * 获取wifi的SSID
     *
     * @param context context
     * @return String SSID
     */


    public static String getSsid(Context context) {
        if (!isContextValid(context)) {
            return "";
        }
        registerContentObserver(context);
        if (PrivacyManager.isMainProcess(context)) {
            //返回本进程
            return PrivacyInfo.getWifiSsid(context);
        } else {
            return (String) QiyiApiProvider.query(context,
                    "string/getSSID");
        }
    }


    /**
     * 小窗口模式
     *
     * @param context
     * @return
     */
    public static boolean isMiniMode(Context context) {
        // Reads the boolean key_app_mini_mode from the qy_private_policy preferences with default
        // false; an exception during the read is logged and also gives false.
        try {
            return SharedPreferencesFactory.get(context, "key_app_mini_mode", false, "qy_private_policy");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return false;
    }


    /**
     * 注册Uri 隐私api统一处理
     *
     * @param context
     */
    public static void registerContentObserver(Context context) {
        // A null context only logs an error; nothing is registered and the flag is untouched.
        if (context == null) {
            Logger2.e("PrivacyApi", "registerContentObserver context is NULL");
            return;
        }
        // Main-process values are read locally, so there is nothing to observe; a PrivacyManager
        // without a delegate also returns here.
        if (PrivacyManager.isMainProcess(context)) {
            Logger2.log("PrivacyApi", "main process or observer already registered");
            return;
        }

        // Once a full registration succeeded in this process, later calls stop here.
        if (observerRegistered) {
            Logger2.v("PrivacyApi", "has register for other process");
            return;
        }

        // 25 paths; QiyiApiProvider.buildUri turns each into a provider URI for this context.
        String[] privacyUri = {"string/getPhDevId", "string/getDeviceIdIndex", "string/getPhDevSoftwareVersion",
                "string/getPhMac", "string/getPhWhiteMac", "string/getPhIme", "string/getPhImeIndex",
                "string/getPhLineNum", "string/getPhMei", "string/getPhMeiIndex", "string/getPhNetType",
                "string/getPhSimSerialNum", "string/getPhSubId", "string/getPhSubIdIndex", "string/getPhVoiceMailNum",
                "string/getPhWifiMac", "string/getPhAndId", "string/getPhGps", "string/getPhBdGps",
                "pmclip/getPhPmClip", "pmdes/getPhPmDes", "inspkg/getPhInsPkg", "insali/getPhInsAli", "string/getSSID",
                "string/getBSSID"};
        // onChange only calls the superclass; the main-looper Handler means callbacks are
        // delivered on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
            }
        };

        ContentResolver resolver = context.getContentResolver();

        Logger2.log("PrivacyApi", "register content observer for other process");
        int countReg = 0;
        for (int i = 0; i < privacyUri.length; i++) {
            Uri uri = QiyiApiProvider.buildUri(context, privacyUri[i]);

            // A null resolver skips every URI, leaving countReg at 0 so the flag stays false.
            if (resolver != null) {
                try {
                    // notifyForDescendants is false, so only the exact URI is observed, not paths
                    // beneath it.
                    resolver.registerContentObserver(uri, false, observer);
                    countReg++;
                } catch (SecurityException e) {
                    ExceptionUtils.printStackTrace(e);
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }
        // Example: if 24 of 25 registrations succeed, the flag stays false and the next getter
        // call repeats the whole loop with a new observer.
        if (countReg == privacyUri.length) {
            observerRegistered = true;
            Logger2.i("PrivacyApi", "register Done");
        }

    }

    /**
     * Only the network type is refreshed; a null context does nothing.
     */
    public static void refreshPrivacyInfo(Context context) {

        if (!isContextValid(context)) {
            return;
        }
        PrivacyInfo.updateNetworkType(context);

    }



    /**
     * Logs and returns false for null; every getter except getCachedDeviceId runs this check
     * before anything else.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) {
            Logger2.e("PrivacyApi", "check Context is NULL!");
            return false;
        } else {
            return true;
        }
    }


    /**
     * Should run before the getters so PrivacyManager has a delegate; it also loads the get and
     * set flags from preferences.
     */
    public static void init(PrivacyDelegate p) {
        PrivacyManager.init(p);
    }

    /**
     * 阻止权限判断，始终返回true
     *
     * @return boolean 阻止与否
     */


    public static boolean isBlocked(Context context) {
        // Returns true for any context, including null.
        return true;
    }

    /**
     * 是否允许执行敏感权限获取操作
     *
     * @return boolean 是否开启
     */


    public static boolean isLicensed() {
        // Without a delegate PrivacyManager reports true.
        return PrivacyManager.isLicensed();
    }
}
