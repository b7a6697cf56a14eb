/*
 * Wraps Android calls that read device identifiers, network details, installed apps, clipboard
 * contents, location and the process name, and routes most of them through a privacy policy check
 * and a value cache. Most getters follow one path. They take a shared record from PrivacyFields
 * and may return a value persisted by PermissionUtil. Otherwise they ask PrivacyManager for a
 * strategy, store it on the record, and return the record's value when that level is not allowed.
 * When it is allowed, they call the system API, count the call through logSystemApiCall, write the
 * result and a timestamp onto the record, and read the answer back through it. Slot-indexed
 * variants keep one value per slot in the record's extras, keyed by the slot number as text.
 */
package device.info;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

import app.log3.Logger2;
import crypto.LocationEncoder;
import location.LocationCache;
import privacy.api.AppInfoValue;
import privacy.api.ClipDataValue;
import privacy.api.ClipDescriptionValue;
import privacy.api.IntValue;
import privacy.api.PackageInfoValue;
import privacy.api.PrivacyEntry;
import privacy.api.StringValue;
import util.PermissionUtil;
import util.ReflectUtils;

/**
 * Holds only static members and no instance state; the policy-gated getters are static
 * synchronized, so they serialize on the class object.
 */
public class PrivacyInfo {

    /**
     * Called when a getter obtained no usable value. It only logs in debug mode and, unlike
     * logSystemApiCall, does not increment the record's call counter.
     */
    public static void logInvalidValue(String methodName) {
        if (Logger2.isDebug()) {
            Logger2.info("PrivacyApi", "callInValidValue, methodName:", methodName);
        }
    }
    // 这些 Android ID 不写入缓存
    public static final List<String> invalidValues = new ArrayList<>();

    static {
        // getAndroidId checks this public mutable list with List.contains, so matching is exact
        // string equality. Only these three strings are kept out of the persisted cache, and a
        // zero string of any other length would still be stored.
        invalidValues.add("0");
        invalidValues.add("00000000");
        invalidValues.add("0000000000000000");
    }

    /**
     * Resolves the hardware address of one named interface in four tiers: addresses already held
     * in the record's extras, the persisted cache, the policy fallback, and finally a live scan of
     * NetworkInterface. A failure of getNetworkInterfaces is caught, but getHardwareAddress inside
     * the scan is not wrapped, so its SocketException reaches the caller.
     */
    public static synchronized String getInterfaceMac(Context context, String interfaceName) throws SocketException {
        StringValue privacyData = PrivacyFields.getHardwareAddress();

        List<Map<String, String>> extrasValue = privacyData.getExtras();
        if(extrasValue != null){
            if(Logger2.isDebug()){
                Logger2.debug("PrivacyApi","interfaceName:",interfaceName," extrasValue:",extrasValue);
            }
            // A non-empty value stored under interfaceName that is not in whiteMacAddresses is
            // returned at once. Null maps in the list are skipped.
            ListIterator<Map<String, String>> listIterator = extrasValue.listIterator();
            // Walks every map in the record's extras list in order, so the first map holding a
            // usable value for this interface name wins.
            Map<String, String> map = null;
            while (listIterator != null && listIterator.hasNext()) {
                map = listIterator.next();
                if(map == null){
                    continue;
                }
                String v = map.get(interfaceName);
                // A non-empty value that appears in PrivacyApi.whiteMacAddresses is passed over
                // rather than returned. The loop then moves to the next map, and after the last
                // map the persisted cache is tried.
                if(!TextUtils.isEmpty(v) && !PrivacyApi.whiteMacAddresses.contains(v)){
                    Logger2.debug("PrivacyApi","use cached PhMac:",v," interfaceName:",interfaceName);
                    return v;
                }
            }
        }



        // The interface name is passed together with the same prefix that cacheValue receives
        // below, so an address stored by an earlier scan is found here on a later call. The policy
        // is not consulted first.
        String cachedMac = PermissionUtil.getCachedValue(context, privacyData, interfaceName, "key_ph_n_white_mc");

        if (!TextUtils.isEmpty(cachedMac)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhWhiteMac_", interfaceName, "#cache:", cachedMac);
            }
            return cachedMac;
        }
        // The strategy is computed for this interface name and written onto the shared record
        // before any return. The record therefore carries the latest decision even when the
        // fallback branch is taken.
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, interfaceName);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValueFor(interfaceName);
        }
        String macStr = "";
        Enumeration<NetworkInterface> interfaces = null;

        // If enumeration throws, interfaces stays null, the scan loop never runs and macStr
        // remains "", so nothing is cached for this call.
        try {
            interfaces = NetworkInterface.getNetworkInterfaces();
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }


        while (interfaces != null && interfaces.hasMoreElements()) {
            NetworkInterface nif = interfaces.nextElement();
            String name = nif.getName();
            // The match is an exact, case-sensitive name comparison. Only the first matching
            // interface that reports a non-empty hardware address is used.
            if (!TextUtils.isEmpty(name) && name.equals(interfaceName)) {
                byte[] mac = nif.getHardwareAddress();
                // A null or empty address means this interface cannot supply one. Scanning
                // continues instead of stopping, in case a later interface carries the same name.
                if (mac != null && mac.length != 0) {
                    StringBuilder str = new StringBuilder();
                    int length = mac.length;
                    for (int i = 0; i < length; i++) {
                        // %02X prints each byte as two uppercase hex digits, and a negative byte
                        // is shown as its unsigned value. For example, bytes {0x02, (byte) 0xAB}
                        // build "02:AB:", and the trailing colon removed below gives "02:AB".
                        str.append(String.format("%02X:", mac[i]));
                    }
                    if (str.length() > 0) {
                        str.deleteCharAt(str.length() - 1);
                    }
                    macStr = str.toString();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(macStr)) {
            macStr = "";
        }
        // Only a non-empty address is persisted, so an interface that was missing or had no
        // address is scanned again on the next call.
        if (!TextUtils.isEmpty(macStr)) {
            PermissionUtil.cacheValue(context, interfaceName, "key_ph_n_white_mc", macStr);
        }

        // The log text pairs the name with the result, for example "eth0=02:AB", or "eth0=" when
        // nothing was found.
        String status = formatKeyValue(interfaceName, macStr);
        logSystemApiCall(privacyData, status);

        privacyData.setReadWithPermission(true);
        // Stored in the extras under the interface name, so the extras scan at the top of this
        // method can return it on the next call unless it is whitelisted.
        privacyData.addExtra(interfaceName, macStr);
        privacyData.setTimeStamp(System.currentTimeMillis());

        // The answer is read back through the record rather than returning macStr directly. The
        // caller sees the same value that other readers of the record see.
        return privacyData.getValueFor(interfaceName);
    }

    /**
     * Plain concatenation with no escaping; a null value becomes the text "null". For example,
     * ("1", "abc") gives "1=abc".
     */
    public static String formatKeyValue(String key, String value){
        return key + "=" + value;
    }
    //interface api
    public static synchronized String getWifiBssid(Context context) {
        StringValue privacyData = PrivacyFields.getBssid();
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String wifiBssid = "";

        int hasWifiPerm;
        try {
            // The permission is checked for this process's own pid and uid, and any result other
            // than granted collapses to denied. A RuntimeException from the check is also treated
            // as denied.
            hasWifiPerm = context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                    android.os.Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_GRANTED :
                    PackageManager.PERMISSION_DENIED;
        } catch (RuntimeException e) {
            hasWifiPerm = PackageManager.PERMISSION_DENIED;
        }

        if (hasWifiPerm == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (wifiInfo != null) {
                    wifiBssid = wifiInfo.getBSSID();
                    if (!TextUtils.isEmpty(wifiBssid)) {
                        withPermission = true;
                    }
                }
            }
        }
        // Here withPermission means a non-empty BSSID was actually read, not only that permission
        // was held. On failure, the record's value and timestamp stay untouched, the call is not
        // counted, and "" is returned.
        if (withPermission) {
            logSystemApiCall(privacyData, wifiBssid);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(wifiBssid);
            privacyData.setTimeStamp(System.currentTimeMillis());
            return privacyData.getValue();
        }

        logInvalidValue(privacyData.getVisit());
        return "";
    }
    //interface api
    public static synchronized String getBiLocation(Context context) {
        String longti = LocationCache.getBiLongitude();
        String lati = LocationCache.getBiLatitude();
        if (TextUtils.isEmpty(longti) || TextUtils.isEmpty(lati)) {
            longti = SharedPreferencesFactory.get(context, "BI_LOCATION_LONGTI", "", "bi4sdk");
            lati = SharedPreferencesFactory.get(context, "BI_LOCATION_LATI", "", "bi4sdk");
        }
        if (!TextUtils.isEmpty(longti) && !TextUtils.isEmpty(lati)) {
            // Longitude comes first, joined by a comma before encoding. For example, "10.5" and
            // "20.25" become "10.5,20.25" and are then encoded with LocationEncoder's key and IV.
            // If either part is still empty, "" is returned instead.
            return LocationEncoder.encode(longti + "," + lati, LocationEncoder.getKey(), LocationEncoder.getIv());
        }
        return "";
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceId(Context context) {
        StringValue privacyData = PrivacyFields.getDeviceId();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_dev_id");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhDevId#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String deviceId = "";
        Context applicationContext = context.getApplicationContext();
        // The assignment inside the condition records the permission result in withPermission. It
        // stays true even when TelephonyManager is null or its call throws, so the record can say
        // "read with permission" while holding "".
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // Any exception is swallowed and deviceId keeps its initial "".
                    deviceId = tm.getDeviceId();
                } catch (Exception e) {
                }
                // The call is counted whenever a TelephonyManager exists, including when
                // getDeviceId threw.
                logSystemApiCall(privacyData, deviceId);
            }
        }
        // Null and "unknown" in any letter case are normalized to "". That keeps them out of the
        // persisted cache, and the record stores "".
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        if (!TextUtils.isEmpty(deviceId)) {
            PermissionUtil.cacheValue(context, "", "key_ph_n_dev_id", deviceId);
        }

        // Unlike the Wi-Fi getters, the record is updated even when the result is empty, so its
        // timestamp always advances on an allowed call.
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(deviceId);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceIdByIndex(Context context, int slotIndex) {
        StringValue privacyData = PrivacyFields.getDeviceIdIndex();
        String keyFormat = slotIndex + "";
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, keyFormat, "key_ph_n_dev_id_index_");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhDevIdIndex_", slotIndex, "#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, keyFormat);
        privacyData.setValueStrategy(strategy);
        //不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValueFor(keyFormat);
        }
        boolean withPermission = false;
        String deviceId = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId(int) is only called on API level M or higher. On older levels, the call
            // and its count are skipped and an empty value is stored for the slot.
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    deviceId = tm.getDeviceId(slotIndex);
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, formatKeyValue(""+slotIndex,deviceId));
            }
        }
        if (deviceId == null || "unknown".equalsIgnoreCase(deviceId)) {
            deviceId = "";
        }
        if (!TextUtils.isEmpty(deviceId)) {
            PermissionUtil.cacheValue(context, keyFormat, "key_ph_n_dev_id_index_", deviceId);
        }
        privacyData.setReadWithPermission(withPermission);
        // Written into the extras under the slot key rather than as the main value, so values for
        // different slots do not overwrite each other.
        privacyData.addExtra(keyFormat,deviceId);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValueFor(keyFormat);

    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getDeviceSoftwareVersion(Context context) {
        StringValue privacyData = PrivacyFields.getDeviceSoftwareVersion();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_dev_software_version");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhDevSoftwareVersion#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String deviceSoftwareVersion = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    deviceSoftwareVersion = tm.getDeviceSoftwareVersion();
                } catch (Exception e) {
                }

                logSystemApiCall(privacyData, deviceSoftwareVersion);
            }
        }
        if (deviceSoftwareVersion == null) {
            deviceSoftwareVersion = "";
        }
        if (!TextUtils.isEmpty(deviceSoftwareVersion)) {
            PermissionUtil.cacheValue(context, "", "key_ph_n_dev_software_version", deviceSoftwareVersion);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(deviceSoftwareVersion);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    public static synchronized String getSystemLocation(Context context) {
        String longti = LocationCache.getSystemLongitude();
        String lati = LocationCache.getSystemLatitude();
        if (TextUtils.isEmpty(longti) || TextUtils.isEmpty(lati)) {
            longti = SharedPreferencesFactory.get(context, "key_system_location_longitude", "", "default_sharePreference");
            lati = SharedPreferencesFactory.get(context, "key_system_location_latitude", "", "default_sharePreference");
        }
        if (!TextUtils.isEmpty(longti) && !TextUtils.isEmpty(lati)) {
            return LocationEncoder.encode(longti + "," + lati, LocationEncoder.getKey(), LocationEncoder.getIv());
        }
        return "";
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getImei(Context context) {
        StringValue privacyData = PrivacyFields.getImei();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_ime");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhIme#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String imei = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = tm.getImei();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, imei);
            }
        }
        if (imei == null) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            PermissionUtil.cacheValue(context, "", "key_ph_n_ime", imei);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(imei);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getImeiByIndex(Context context, int slotIndex) {
        StringValue privacyData = PrivacyFields.getImeiIndex();
        String keyFormat = slotIndex + "";
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, keyFormat, "key_ph_n_ime_index_");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhImeIndex_", slotIndex, "#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, keyFormat);
        privacyData.setValueStrategy(strategy);
        //不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValueFor(keyFormat);
        }
        boolean withPermission = false;
        String imei = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    imei = tm.getImei(slotIndex);
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, formatKeyValue(""+slotIndex,imei));
            }
        }
        if (imei == null) {
            imei = "";
        }
        if (!TextUtils.isEmpty(imei)) {
            PermissionUtil.cacheValue(context, keyFormat, "key_ph_n_ime_index_", imei);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.addExtra(keyFormat,imei);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValueFor(keyFormat);

    }
    //interface api
    public static synchronized List<ApplicationInfo> getInstalledApplications2(Context context, int flags) {
        AppInfoValue privacyData = PrivacyFields.getInstalledApplications();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        List<ApplicationInfo> appInfos = null;
        try {
            appInfos = context.getPackageManager().getInstalledApplications(flags);
            withPermission = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (withPermission) {

            logSystemApiCall(privacyData, appInfos);
            privacyData.setReadWithPermission(true);
            // A null list from the system is replaced by a new empty list, so the record never
            // holds null on this path.
            privacyData.setValue(appInfos == null ? new ArrayList<ApplicationInfo>() : appInfos);
            privacyData.setTimeStamp(System.currentTimeMillis());
            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            // On failure, a fresh empty list is returned and the record keeps whatever it held
            // before.
            return new ArrayList<>();
        }
    }
    //interface api
    public static synchronized List<PackageInfo> getInstalledPackages2(Context context, int i) {
        PackageInfoValue privacyData = PrivacyFields.getInstalledPackages();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        List<PackageInfo> packageInfos = null;
        try {
            packageInfos = context.getPackageManager().getInstalledPackages(i);
            withPermission = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (withPermission) {

            logSystemApiCall(privacyData, packageInfos);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(packageInfos == null ? new ArrayList<PackageInfo>() : packageInfos);
            privacyData.setTimeStamp(System.currentTimeMillis());
            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            return new ArrayList<>();
        }
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getLine1Number(Context context) {
        StringValue privacyData = PrivacyFields.getLine1Number();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        String line1Number = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    line1Number = tm.getLine1Number();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, line1Number);
            }
        }

        if (line1Number == null) {
            line1Number = "";
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(line1Number);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getMeid(Context context) {
        StringValue privacyData = PrivacyFields.getMeid();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_mei");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhMei#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String meid = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    meid = tm.getMeid();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, meid);
            }
        }
        if (meid == null) {
            meid = "";
        }
        if (!TextUtils.isEmpty(meid)) {
            PermissionUtil.cacheValue(context, "", "key_ph_n_mei", meid);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(meid);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getMeidByIndex(Context context, int slotIndex) {
        StringValue privacyData = PrivacyFields.getMeidIndex();
        String keyFormat = slotIndex + "";
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, keyFormat, "key_ph_n_mei_index_");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhMeiIndex_", slotIndex, "#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, keyFormat);
        privacyData.setValueStrategy(strategy);
        //不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValueFor(keyFormat);
        }
        boolean withPermission = false;
        String meid = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    meid = tm.getMeid(slotIndex);
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, formatKeyValue(""+slotIndex,meid));
            }
        }
        if (meid == null) {
            meid = "";
        }
        if (!TextUtils.isEmpty(meid)) {
            PermissionUtil.cacheValue(context, keyFormat, "key_ph_n_mei_index_", meid);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.addExtra(keyFormat,meid);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValueFor(keyFormat);

    }
    //interface api
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static synchronized int getNetworkTypeValue(Context context) {
        IntValue privacyData = PrivacyFields.getNetworkType();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        int type = -1;
        boolean withPermission = false;

        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    type = tm.getNetworkType();
                } catch (Exception e) {
                }

                // The count is logged as decimal text, for example 13 becomes "13".
                logSystemApiCall(privacyData, type+"");
            }

        }
        type = PermissionUtil.resolveNetworkType(context, type);

        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(type);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }

    // 不经过策略判断，直接刷新网络类型
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static synchronized void updateNetworkType(Context context) {
        IntValue privacyData = PrivacyFields.getNetworkType();

        boolean withPermission = false;
        Context applicationContext = context.getApplicationContext();
        int type = -1;
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    type = tm.getNetworkType();
                } catch (Exception e) {
                }

                logSystemApiCall(privacyData, type + " from update");
            }
        }
        type = PermissionUtil.resolveNetworkType(context, type);

        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(type);
        privacyData.setTimeStamp(System.currentTimeMillis());
    }

    /**
     * Increments the record's call counter on every call, whether or not debug logging is on. In
     * debug mode, it also logs the visit name, running count, value and current thread. It then
     * logs a stack trace built from an Exception that is created but never thrown.
     */
    public static void logSystemApiCall(PrivacyEntry privacyData, Object value){
        privacyData.countCall();
        if(Logger2.isDebug()){
            Logger2.info("PrivacyApi", "callSystemApi:", privacyData.getVisit(), " callNumber:", privacyData.getCallNumber(), " value:", value,"   "+Thread.currentThread());
            Logger2.error("PrivacyApi",Log.getStackTraceString(new Exception("callSystemApi[stack]")));
        }
    }
    /**
     * Not synchronized and not policy-gated. On API level P and above, Application.getProcessName
     * is returned directly even if it is empty. Older levels fall through reflection, then /proc,
     * then the running-process list.
     */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            Logger2.debug("PrivacyApi","getCurrentProcessName#Application.getProcessName:",processName);
            return processName;

        }
        // A null or empty result from reflection moves on to reading the process command line.
        String processName =getProcessNameFromBoundApp();
        if (!TextUtils.isEmpty(processName)) {
            Logger2.debug("PrivacyApi","getCurrentProcessName#getProcessNameFromBoundApplication:",processName);
            return processName;
        }

        FileReader fr = null;
        BufferedReader br = null;
        try {
            // The path is built from this process's pid, for example pid 1234 gives
            // "/proc/1234/cmdline".
            fr = new FileReader(String.format("/proc/%d/cmdline", Process.myPid()));
            br = new BufferedReader(fr);
            // cmdline is NUL-separated, with no newline, so readLine returns the whole content.
            // trim removes characters up to U+0020, NUL included, so "app:remote\0\0" becomes
            // "app:remote".
            String cmdline = br.readLine().trim();
            processName = cmdline;
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
        } finally {
            // Both readers are closed through closeQuietly in finally, whether or not reading
            // succeeded.
            PermissionUtil.closeQuietly(br);
            PermissionUtil.closeQuietly(fr);
        }
        Logger2.debug("PrivacyApi","getCurrentProcessName#cmdline:",processName);
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }

        // Last resort: searches the running-process list for an entry whose pid equals this
        // process's pid.
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            if (am != null && am.getRunningAppProcesses() != null) {
                // getRunningAppProcesses is called a second time and copied, so the loop iterates
                // a snapshot of that second result.
                List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>(am.getRunningAppProcesses());
                ActivityManager.RunningAppProcessInfo app = null;
                for (ActivityManager.RunningAppProcessInfo proc : procs) {
                    if (proc != null && proc.pid == pid) {
                        app = proc;
                        break;
                    }
                }
                if (app != null) {
                    processName = app.processName;

                    Logger2.debug("PrivacyApi","getCurrentProcessName#getRunningAppProcesses:",processName);
                    return processName;
                }
            }
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        // Reached when every source failed, so the caller gets "" rather than null.
        return "";
    }
    /**
     * Uses ReflectUtils to read the static sCurrentActivityThread field of ActivityThread, then
     * its mBoundApplication, then that object's processName. Any result that is not a String, or a
     * ReflectException, yields null.
     */
    public static String getProcessNameFromBoundApp(){
        try {
            ReflectUtils activityThread = ReflectUtils.forName("android.app.ActivityThread");
            Object sCurrentActivityThreadObject = activityThread.getField("sCurrentActivityThread");
            Object mBoundApplicationObject = ReflectUtils.wrap(sCurrentActivityThreadObject).getField("mBoundApplication");
            Object processNameObject = ReflectUtils.wrap(mBoundApplicationObject).getField("processName");
            if(processNameObject instanceof String){
                return (String) processNameObject;
            }
        } catch (ReflectUtils.ReflectException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }
    //interface api
    public static synchronized String getAndroidId(Context context) {
        StringValue privacyData = PrivacyFields.getAndroidId();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_and_id");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhAndId#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        String value = "";
        try {
            value = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        // Unlike the telephony getters, the call is counted only when a non-empty value came back.
        // An empty or failed read leaves the record untouched and returns "".
        if (!TextUtils.isEmpty(value)) {
            logSystemApiCall(privacyData, value);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(value);
            privacyData.setTimeStamp(System.currentTimeMillis());
            if(!invalidValues.contains(value)){
                PermissionUtil.cacheValue(context,"", "key_ph_n_and_id", value);
            }

            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            return "";
        }
    }
    //interface api
    public static synchronized ClipData getClipData(Context context) {
        ClipDataValue privacyData = PrivacyFields.getPrimaryClip();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;

        ClipData clipData = null;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            clipData = clipboardManager.getPrimaryClip();
            withPermission = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        // A null clip from a successful call is still stored on the record, counted, and returned
        // as null through the record.
        if (withPermission) {

            logSystemApiCall(privacyData, clipData);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(clipData);
            privacyData.setTimeStamp(System.currentTimeMillis());

            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            return null;
        }
    }
    //interface api
    public static synchronized ClipDescription getClipDescription(Context context) {
        ClipDescriptionValue privacyData = PrivacyFields.getPrimaryClipDescription();

        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;

        ClipDescription clipDescription = null;
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService("clipboard");
            clipDescription = clipboardManager.getPrimaryClipDescription();
            withPermission = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        if (withPermission) {

            logSystemApiCall(privacyData, clipDescription);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(clipDescription);
            privacyData.setTimeStamp(System.currentTimeMillis());

            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            return null;
        }
    }

    //interface api
    public static synchronized String getWifiSsid(Context context) {

        StringValue privacyData = PrivacyFields.getSsid();
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        String wifiSSID = "";
        int hasWifiPerm;
        try {
            hasWifiPerm = context.checkPermission(Manifest.permission.ACCESS_WIFI_STATE,
                    android.os.Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED ? PackageManager.PERMISSION_GRANTED :
                    PackageManager.PERMISSION_DENIED;
        } catch (RuntimeException e) {
            hasWifiPerm = PackageManager.PERMISSION_DENIED;
        }

        if (hasWifiPerm == PackageManager.PERMISSION_GRANTED) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = null;
                try {
                    wifiInfo = wifiManager.getConnectionInfo();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
                if (wifiInfo != null) {
                    wifiSSID = wifiInfo.getSSID();
                    if (!TextUtils.isEmpty(wifiSSID)) {
                        withPermission = true;
                    }
                }
            }
        }
        if (withPermission) {
            logSystemApiCall(privacyData, wifiSSID);
            privacyData.setReadWithPermission(true);
            privacyData.setValue(wifiSSID);
            privacyData.setTimeStamp(System.currentTimeMillis());

            return privacyData.getValue();
        } else {
            logInvalidValue(privacyData.getVisit());
            return "";
        }
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getSimSerialNumber(Context context) {
        StringValue privacyData = PrivacyFields.getSimSerialNumber();
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        String simSerialNumber = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    simSerialNumber = tm.getSimSerialNumber();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, simSerialNumber);
            }
        }

        if (simSerialNumber == null) {
            simSerialNumber = "";
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(simSerialNumber);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberId(Context context) {
        StringValue privacyData = PrivacyFields.getSubscriberId();
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, "", "key_ph_n_sub_id");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhSubId#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }

        boolean withPermission = false;
        String subscriberId = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    subscriberId = tm.getSubscriberId();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, subscriberId);
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }

        if (!TextUtils.isEmpty(subscriberId)) {
            PermissionUtil.cacheValue(context, "", "key_ph_n_sub_id", subscriberId);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(subscriberId);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getSubscriberIdByIndex(Context context, int slotIndex) {
        StringValue privacyData = PrivacyFields.getSubscriberIdIndex();
        String keyFormat = slotIndex + "";
        String cachedValue = PermissionUtil.getCachedValue(context, privacyData, keyFormat, "key_ph_n_sub_id_index_");
        if (!TextUtils.isEmpty(cachedValue)) {
            if (Logger2.isDebug()) {
                Logger2.debug("PrivacyApi", "getPhSubIdIndex_", slotIndex, "#cache:", cachedValue);
            }
            return cachedValue;
        }
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, keyFormat);
        privacyData.setValueStrategy(strategy);
        //不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValueFor(keyFormat);
        }
        boolean withPermission = false;
        String subscriberId = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    // getSubscriberId(int) is looked up by reflection on the runtime class of the
                    // TelephonyManager and invoked with the slot. A null return makes toString
                    // throw, which the empty catch absorbs, leaving subscriberId as "".
                    subscriberId = Class.forName(tm.getClass().getName()).getMethod("getSubscriberId", int.class)
                            .invoke(tm, slotIndex).toString();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, formatKeyValue(""+slotIndex,subscriberId));
            }
        }
        if (subscriberId == null) {
            subscriberId = "";
        }
        if (!TextUtils.isEmpty(subscriberId)) {
            PermissionUtil.cacheValue(context, keyFormat, "key_ph_n_sub_id_index_", subscriberId);
        }
        privacyData.setReadWithPermission(withPermission);
        privacyData.addExtra(keyFormat,subscriberId);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValueFor(keyFormat);
    }

    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getVoiceMailNumber(Context context) {
        StringValue privacyData = PrivacyFields.getVoiceMailNumber();
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        String voiceMailNumber = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    voiceMailNumber = tm.getVoiceMailNumber();
                } catch (Exception e) {
                }
                logSystemApiCall(privacyData, voiceMailNumber);
            }
        }

        if (voiceMailNumber == null) {
            voiceMailNumber = "";
        }

        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(voiceMailNumber);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    //interface api
    @SuppressLint("MissingPermission")
    public static synchronized String getWifiMacAddress(Context context) {
        StringValue privacyData = PrivacyFields.getWifiMacAddress();
        int strategy = PrivacyManager.getPrivacyStatus(privacyData, null);
        privacyData.setValueStrategy(strategy);

        // 不允许就返回虚拟值
        if (!PrivacyManager.isLevelAllowed(strategy)) {
            return privacyData.getValue();
        }
        boolean withPermission = false;
        String macAddress = "";
        Context applicationContext = context.getApplicationContext();
        if (withPermission = PermissionUtil.hasPermission(applicationContext, Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
                logSystemApiCall(privacyData, macAddress);
            }
        }

        if (macAddress == null) {
            macAddress = "";
        }

        privacyData.setReadWithPermission(withPermission);
        privacyData.setValue(macAddress);
        privacyData.setTimeStamp(System.currentTimeMillis());

        return privacyData.getValue();
    }
    /**
     * Returns "" for every id without touching any record or counter. It declares the same
     * SocketException as getInterfaceMac.
     */
    public static synchronized String getEmptyString(String id) throws SocketException{
        return "";
    }
}
