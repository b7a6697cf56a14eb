/*
 * Singleton wrapper around the "bi4sdk" SharedPreferences file that holds this component's
 * settings, with typed getters that supply defaults for individual settings. Every put method
 * except putBooleanShared writes to the application context's file. The generic getters pick the
 * file by key: names in KEYS are read through getPrefsFor(true), and all other keys come from the
 * local file. The getters also read values stored under a different type by parsing them from
 * strings. An in-memory firstLaunchPending flag, set by FirstLaunchUtils.resetDailyScan, makes the
 * next getDeliverPeriod call return 0.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashSet;

import org.velreren.pluginlibrary.utils.ContextUtils;

import tracking2.TimeConstants;

/**
 * 获取SharedPreference中的配置信息
 */
public class SpHelper {

    /**
     * Holds the application context, not the caller's context; it stays null when the constructor
     * receives null.
     */
    public Context appContext;

    /**
     * Set form of KEYS. The getters test membership here to decide which preferences file to read.
     */
    public HashSet<String> keySet;
    private static final String SP_FILE_NAME = "bi4sdk";

    private static final String KEY_BI_FINGER_PRINT = "BI_FINGER_PRINT";

    private static final String KEY_BI_SWITCH = "BI_SWITCH";
    private static final String KEY_BI_BAIDU_USEX_CONFIG = "BI_BAIDU_USEX_CONFIG";

    private static final String KEY_BASE_WIFI_UPDATE_INTERNAL_VALUE = "BI_WIFI_INTERNAL_VALUE";
    private static final String KEY_BASE_WIFI_DELIVER_MAX_NUM = "BI_WIFI_DELIVER_MAX_NUM";
    private static final String KEY_BASE_PROCESS_INTERNAL_VALUE = "BI_PROCESS_INTERNAL_VALUE";
    private static final String KEY_BASE_BLUETOOTH_INTERNAL_VALUE = "BI_BLUETOOTH_INTERNAL";

    private static final String KEY_BI_DELIVER_TIME = "SP_KEY_BI_DELIVER_TIME";
    private static final String KEY_BI_APPLIST = "SP_KEY_BI_APP_LIST_INFO";
    private static final String KEY_BI_LOCATION_LATI = "BI_LOCATION_LATI";
    private static final String KEY_BI_LOCATION_LONGTI = "BI_LOCATION_LONGTI";
    private static final String KEY_BI_LOCATION_TIMESTAMP = "BI_LOCATION_TIMESTAMP";

    // 注册的相关信息
    private static final String KEY_BI_UUID = "BI_UUID";
    private static final String KEY_BI_PLATFROM = "BI_PLATFROM";
    private static final String KEY_BI_LOGIN_ID = "BI_LOGIN_ID";
    private static final String KEY_CHANNEL_KEY = "channel_key";

    // licensed
    private static final String KEY_BI_LICENSED = "BI_LICENSED_INTERNAL";

    private static final String KEY_BI_OPERATOR_ID = "BI_OPERATOR_ID";
    private static final String KEY_BI_AREA_MODE = "BI_AREA_MODE";
    private static final String KEY_BI_AREA_CODES = "BI_AREA_CODES";

    private static final String KEY_APPLIST_SCAN_MODEL = "BI_APPLIST_SCAN_MODEL";

    // storage
    private static final String KEY_STORAGE_INFO_STATUS = "STORAGE_INFO_STATUS";
    private static final String KEY_STORAGE_COLLECT_INTERVAL = "STORAGE_COLLECT_INTERVAL";

    // VIP
    private static final String KEY_IS_VIP = "IS_VIP";

    private static final String KEY_IS_OAID_SDK_ENABLE = "ENABLE_OAID_SDK";
    private static final String KEY_LAUNCH_DELIVER_SWITCH = "BI_LAUNCH_DELIVER_SWITCH";

    private static final String KEY_BIZ_WIFI_DELIVER = "BI_WIFI_DELIVER";
    private static final String KEY_TV_IP = "BI_TV_IP";

    private static final String KEY_BI_PUSH_SOURCE = "KEY_BI_PUSH_SOURCE";

    private static final String KEY_STORAGE_DIR_SIZE = "BI_STORAGE_DIR_SIZE";
    private static final String KEY_BIG_APP_LIST_INTERVAL = "KEY_BIG_APP_LIST_INTERVAL";
    private static final String KEY_SMALL_APP_LIST_INTERVAL = "KEY_SMALL_APP_LIST_INTERVAL";
    private static final String KEY_SYSTEM_APP_LIST_INTERVAL = "KEY_SYSTEM_APP_LIST_INTERVAL";
    private static final String KEY_DAY_FIRST_LAUNCH_DELIVER = "KEY_DAY_FIRST_LAUNCH_DELIVER";
    private static final String KEY_ENABLE_FULL_SCAN_APPLIST = "KEY_ENABLE_FULL_SCAN_APPLIST";


    /**
     * A key listed here is read through getPrefsFor(true). Adding or removing a name changes where
     * its value is read from, but not where the put methods write it.
     */
    public static final String[] KEYS = {KEY_BI_UUID, KEY_BI_PLATFROM, KEY_BI_LOGIN_ID,
            KEY_BI_SWITCH, KEY_CHANNEL_KEY, KEY_BI_LOCATION_LATI, KEY_BI_LOCATION_LONGTI,
            KEY_BI_LOCATION_TIMESTAMP, KEY_BI_DELIVER_TIME, KEY_BI_APPLIST, KEY_BI_FINGER_PRINT
            ,KEY_BI_BAIDU_USEX_CONFIG, KEY_BI_OPERATOR_ID, KEY_BI_AREA_MODE, KEY_BI_AREA_CODES,
            KEY_BASE_WIFI_UPDATE_INTERNAL_VALUE,
            KEY_APPLIST_SCAN_MODEL, KEY_BI_LICENSED,KEY_BASE_PROCESS_INTERNAL_VALUE,
            KEY_BASE_WIFI_DELIVER_MAX_NUM, KEY_STORAGE_INFO_STATUS, KEY_STORAGE_COLLECT_INTERVAL,
            KEY_BASE_BLUETOOTH_INTERNAL_VALUE,KEY_IS_VIP, KEY_IS_OAID_SDK_ENABLE,
            KEY_LAUNCH_DELIVER_SWITCH, KEY_BIZ_WIFI_DELIVER, KEY_TV_IP, KEY_BI_PUSH_SOURCE,
            KEY_STORAGE_DIR_SIZE,
            KEY_BIG_APP_LIST_INTERVAL, KEY_SMALL_APP_LIST_INTERVAL, KEY_SYSTEM_APP_LIST_INTERVAL,KEY_DAY_FIRST_LAUNCH_DELIVER,
            KEY_ENABLE_FULL_SCAN_APPLIST
    };


    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    public static SpHelper instance;

    /**
     * With a null context both fields stay null.
     */
    public SpHelper(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        keySet = new HashSet<String>();
        for(String x : KEYS) {
            keySet.add(x);
        }
    }

    /**
     * The context passed on the first call fixes the instance; contexts passed later are ignored.
     */
    public static SpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SpHelper(context);
        }
        return instance;
    }

    public final SharedPreferences getPrefs() {
        return getPrefsFor(false);
    }

    /**
     * The shared flag counts only when debug logging is off. In that case the file is read from
     * the context returned by ContextUtils.getOriginalContext. In debug mode, or when that lookup
     * or its getSharedPreferences throws, the application context's file is used. Both paths open
     * the same file name with MODE_MULTI_PROCESS.
     */
    public final SharedPreferences getPrefsFor(boolean shared) {
        if (shared && !BiLogger.isDebugEnabled()) {
            try {
                Context hostContext = ContextUtils.getOriginalContext(appContext);
                return hostContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS);
            } catch (Throwable ignore) {
            }
        }
        return appContext.getSharedPreferences(SP_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public void putInt(String key, int type) {

        // Null or empty keys are dropped without any notice; every put method begins with the same
        // guard.
        if (key == null || key.equals("")) {
            return;
        }
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, type);
            applyEditor(editor);
        }
    }

    public void putString(String key, String s) {
        if (key == null || key.equals("")) {
            return;
        }

        SharedPreferences sp = getPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, s);
            applyEditor(editor);
        }

    }

    public void putBoolean(String key, boolean b) {
        if (key == null || key.equals("")) {
            return;
        }

        SharedPreferences sp = getPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, b);
            applyEditor(editor);
        }
    }

    public void putBooleanShared(String key, boolean b) {
        if (key == null || key.equals("")) {
            return;
        }
        // This is the only writer that targets getPrefsFor(true), the same file the getters read
        // for keys in KEYS.
        SharedPreferences sp = getPrefsFor(true);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, b);
            applyEditor(editor);
        }
    }

    public void putLong(String key, long type) {
        if (key == null || key.equals("")) {
            return;
        }

        SharedPreferences sp = getPrefs();
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong(key, type);
            applyEditor(editor);
        }
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        if (editor == null) {
            return;
        }
        // apply writes asynchronously, so a failed write is never reported to the caller.
        editor.apply();
    }

    public boolean isSwitchOn() {
        // The switch defaults to on when the key is absent or reading it throws.
        boolean on = true;
        try {
            on = getBoolean(KEY_BI_SWITCH, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return on;
    }



    /** Whether the collector's library was recorded as loaded (the "lib_loaded" flag; off when absent). */
    public boolean isLibLoaded() {
        return getBoolean("lib_loaded", false);
    }

    /**
     * The time since the last storage collection is cut down to whole hours and compared with
     * getStorageCollectInterval, which defaults to 24. For example, 90 minutes gives 1 hour, which
     * counts as recent. A stored time of 0 gives a huge span, so the result is false with the
     * default interval.
     */
    public boolean isStorageRecent(Context context) {
        long storageCollectTime = PrefsHelper.getInstance(context).getStorageCollectTime();
        long timeSpan = System.currentTimeMillis() - storageCollectTime;
        long timeSpanMin = timeSpan / 1000 / 60 / 60;
        return timeSpanMin <= getStorageCollectInterval();
    }


    /**
     * Uses the stored Bluetooth scan time, cut down to whole minutes, against
     * getBluetoothInterval. That interval defaults to 0, so without a stored interval only a scan
     * within the last minute counts as recent.
     */
    public boolean isLocationRecent(Context mContext) {
        long bluetoothScanTime = PrefsHelper.getInstance(mContext).getScanBluetoothTime();
        long timeSpan = System.currentTimeMillis() - bluetoothScanTime;
        long timeSpanMin = timeSpan / 1000 / 60;

        return timeSpanMin <= getBluetoothInterval();

    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean value = defaultValue;

        if (TextUtils.isEmpty(key)) {
            return value;
        }

        // The file read here is chosen by keySet membership, so a KEYS entry may come from a
        // different file than the one putBoolean wrote to.
        SharedPreferences prefs = getPrefsFor(keySet.contains(key));
        if (prefs != null) {
            try {
                value = prefs.getBoolean(key, value);
            } catch (Exception e) {
                // A value stored as a String makes getBoolean throw ClassCastException, and it is
                // then parsed instead: "true" in any letter case gives true, and any other text
                // gives false.
                value = Boolean.parseBoolean(prefs.getString(key, String.valueOf(value)));
            }
        }

        return value;
    }

    public String getString(String key, String defaultValue) {
        String value = defaultValue;

        if (TextUtils.isEmpty(key)) {
            return value;
        }
        SharedPreferences preferences = getPrefsFor(keySet.contains(key));
        if (preferences != null) {
            value = preferences.getString(key, defaultValue);
        }
        return value;
    }

    /**
     * An absent key gives 0. A value stored as a String is parsed as a fallback, and if parsing
     * fails the result stays 0. Any other stored type makes the fallback getString throw as well,
     * and that exception reaches the caller.
     */
    public int getInt(String key) {
        int value = 0;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        SharedPreferences preferences = getPrefsFor(keySet.contains(key));
        if (preferences != null) {
            try {
                value = preferences.getInt(key, value);
            } catch (Exception e) {
                String tempValue = preferences.getString(key, String.valueOf(value));
                try {
                    value = Integer.parseInt(tempValue);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Same lookup as getInt, except that defaultValue replaces 0 both for absent keys and for
     * strings that don't parse. For example, "abc" stored with a default of 1 returns 1.
     */
    public int getIntOrDefault(String key, int defaultValue) {
        int value = defaultValue;
        if (TextUtils.isEmpty(key)) {
            return value;
        }
        SharedPreferences preferences = getPrefsFor(keySet.contains(key));
        if (preferences != null) {
            try {
                value = preferences.getInt(key, value);
            } catch (Exception e) {
                String tempValue = preferences.getString(key, String.valueOf(value));
                try {
                    value = Integer.parseInt(tempValue);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Same fallback rules as getInt: a value stored as the string "3600" yields 3600, and an
     * absent key yields 0.
     */
    public long getLong(String key) {
        long value = 0;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        SharedPreferences preferences = getPrefsFor(keySet.contains(key));
        if (preferences != null) {
            try {
                value = preferences.getLong(key, value);
            } catch (Exception e) {
                String tempValue = preferences.getString(key, String.valueOf(value));
                try {
                    value = Long.parseLong(tempValue);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return value;
    }

    public String getBaiduUsexConfig() {
        String config = "";
        try {
            config = getString(KEY_BI_BAIDU_USEX_CONFIG, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    public long getBluetoothInterval() {
        long value = 0;
        try {
            value = getLong(KEY_BASE_BLUETOOTH_INTERNAL_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public int getStorageCollectInterval() {
        int value = 0;
        try {
            value = getInt(KEY_STORAGE_COLLECT_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored 0, an absent key and a failed read all give 24. isStorageRecent compares this
        // value against whole hours.
        return value == 0 ? 24 : value;
    }

    public int getWifiDeliverMaxNum() {
        int value = getInt(KEY_BASE_WIFI_DELIVER_MAX_NUM);
        // Zero or negative stored values fall back to TimeConstants.maxCount.
        return value > 0 ? value : TimeConstants.maxCount;
    }

    public boolean getStorageInfoStatus() {
        boolean value = false;
        try {
            value = getBoolean(KEY_STORAGE_INFO_STATUS, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean isLicensed() {
        return getBoolean(KEY_BI_LICENSED, false);
    }

    public String getFingerPrint() {
        // "-" is returned when the key is absent or the read throws.
        String finger = "-";
        try {
            finger = getString(KEY_BI_FINGER_PRINT, "-");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finger;
    }

    public long getWifiInternalValue() {
        return getLong(KEY_BASE_WIFI_UPDATE_INTERNAL_VALUE);
    }

    public boolean getPushSource() {
        return getBoolean(KEY_BI_PUSH_SOURCE, false);
    }


    public int getScanModel() {
        // Defaults to 1 when the key is absent or its string value does not parse.
        return getIntOrDefault(KEY_APPLIST_SCAN_MODEL,1);
    }


    public boolean isVip() {
        boolean isVip = false;
        try {
            isVip = getBoolean(KEY_IS_VIP, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isVip;
    }

    /**
     * The switch counts as on only when the stored int equals 1. An absent key reads as 1, so the
     * switch is on by default, and any other number turns it off.
     */
    public boolean isDayFirstLaunchDeliver() {
        boolean isDayFirstLaunch = false;
        try {
            int needDeliver = getIntOrDefault(KEY_DAY_FIRST_LAUNCH_DELIVER, 1);
            BiLogger.logObject("tv.pps.bi.SpHelper","isDayFirstLaunchDeliver from common_switch：" + needDeliver);
            if (needDeliver == 1) {
                isDayFirstLaunch = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDayFirstLaunch;
    }

    public long getProcessValue() {
        return getLong(KEY_BASE_PROCESS_INTERNAL_VALUE);
    }

    /**
     * Held in memory only: it is not written to preferences and starts as false in every new
     * process.
     */
    public boolean firstLaunchPending = false;

    public void setFirstLaunchPending(boolean firstLaunchPending) {
        this.firstLaunchPending = firstLaunchPending;
    }

    public long getLocationTimestamp() {
        long timestamp = 0;
        try {
            timestamp = getLong(KEY_BI_LOCATION_TIMESTAMP);
        } catch (Exception e) {
            try {
                // Reached only when getLong itself throws, for example for a value stored as
                // neither long nor String. Reading it as a String then throws again, which leaves
                // the timestamp at 0.
                timestamp = Long.parseLong(getString(KEY_BI_LOCATION_TIMESTAMP, "0"));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return timestamp;
    }


    public boolean isFullScanEnabled() {
        boolean flag = false;
        try {
            // Enabled only when the stored int is 1; an absent key reads as 1, so full scanning is
            // on by default.
            int enable = getIntOrDefault(KEY_ENABLE_FULL_SCAN_APPLIST, 1);
            if (enable == 1) {
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Returns the delivery period in milliseconds. A pending first launch yields 0 once and clears
     * the flag. Otherwise the stored string is a whole number of hours: "12" gives 12 * 3,600,000
     * = 43,200,000 ms, and an absent or empty value gives 6 hours = 21,600,000 ms. A non-numeric
     * string makes parseInt throw, which is caught, so 0 is returned.
     */
    public long getDeliverPeriod() {
        long deliverTime = 0;
        try {
            BiLogger.logObject("tv.pps.bi.SpHelper","isDayFirstLaunchDeliver in deliver period:" + firstLaunchPending);
            if (firstLaunchPending) {
                firstLaunchPending = false;
                return 0;
            }
            String deliverTimeStr = getString(SpHelper.KEY_BI_DELIVER_TIME, "");
            if (!TextUtils.isEmpty(deliverTimeStr)) {
                //unit,ms
                deliverTime = Integer.parseInt(deliverTimeStr) * 60 * 60 * 1000L;
                BiLogger.logObject("tv.pps.bi.SpHelper","deliverTime from trunk:" + deliverTime);
            } else {
                deliverTime = 6 * 60 * 60 * 1000L;
                BiLogger.logObject("tv.pps.bi.SpHelper","deliverTime from trunk is default 6 hour");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deliverTime;
    }
}
