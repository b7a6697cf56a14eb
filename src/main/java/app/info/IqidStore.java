/*
 * Persists identifier-related values under the "iqid_v2" group by writing each one to both a
 * shared-preference store and a file store, and reads them from the shared-preference store first,
 * turning to the file store when that value is empty or not positive. Certificate content differs:
 * it lives in BigSharedPreferences under a package-specific key, with the file store as its
 * fallback. Every save writes both copies, so either store alone can answer later reads.
 */
package app.info;

import android.content.Context;
import android.text.TextUtils;

import app.bigsp.BigSharedPreferences;
import app.log3.Logger2;

import org.velreren.basecore.utils.ExceptionUtils;

import prefs2.FilePrefStore;
import prefs2.PrefStore;
import prefs2.SharedPrefStore;

public class IqidStore {

    /**
     * Primary read source; it is public and static, so assigning another PrefStore changes where
     * every method here reads and writes.
     */
    public static PrefStore secureStore = new SharedPrefStore();
    /**
     * Second copy written by each save and read only when the primary store returns an empty or
     * non-positive value.
     */
    public static PrefStore fallbackStore = new FilePrefStore();

    /**
     * The key includes the package name, so each package keeps its own entry; any Throwable,
     * including from the stores, is logged and turned into an empty string.
     */
    public static String getCertContent(Context context) {
        try {
            String key = "key_cert_content_" + context.getPackageName();
            String value = BigSharedPreferences.getInstance(context).getString(key, "");
            if (Logger2.isDebugEnabled()) {
                Logger2.log("PrefUtil", "getCertContent#bigSP:", value);
            }
            if (TextUtils.isEmpty(value)) {
                return fallbackStore.getString3(context, "iqid_v2", key, "");
            }
            return value;
        } catch (Throwable e) {
            ExceptionUtils.printStackTrace(e);
            return "";
        }
    }

    public static String getCloudIqid(Context context) {
        String string = secureStore.getString3(context, "iqid_v2", "cloud_iqid", "");
        return TextUtils.isEmpty(string) ? fallbackStore.getString3(context, "iqid_v2", "cloud_iqid", "") : string;
    }

    public static String getFakeQyid(Context context) {
        String string = secureStore.getString3(context, "iqid_v2", "fake_qyid", "");
        return TextUtils.isEmpty(string) ? fallbackStore.getString3(context, "iqid_v2", "fake_qyid", "") : string;
    }

    /**
     * The result is never negative: a primary value of 0 or less defers to the file store, and if
     * that is also 0 or less the method returns 0.
     */
    public static int getFetchIqidInterval(Context context) {
        int intvalue = secureStore.getInt2(context, "iqid_v2", "fetch_iqid_sec_interval", 0);
        if (intvalue <= 0) {
            intvalue = fallbackStore.getInt2(context, "iqid_v2", "fetch_iqid_sec_interval", 0);
        }
        return intvalue > 0 ? intvalue : 0;
    }


    public static String getGoogleGaid(Context context) {
        String value = secureStore.getString3(context, "iqid_v2", "google_gaid", "");
        return TextUtils.isEmpty(value) ? fallbackStore.getString3(context, "iqid_v2", "google_gaid", "") : value;
    }

    /**
     * Both stores default to -1, so a value missing everywhere comes back as -1; a primary value
     * of 0 also counts as missing and triggers the fallback.
     */
    public static long getLastFetchOaidCertTime(Context context) {
        long value = secureStore.getLong2(context, "iqid_v2", "last_fetch_oaid_cert_time", -1);
        return value <= 0 ? fallbackStore.getLong2(context, "iqid_v2", "last_fetch_oaid_cert_time", -1) : value;
    }

    public static long getLastFetchTime(Context context) {
        long value = secureStore.getLong2(context, "iqid_v2", "last_fetch_time", -1);
        return value <= 0 ? fallbackStore.getLong2(context, "iqid_v2", "last_fetch_time", -1) : value;
    }

    public static String getOemOaidInfo(Context context) {
        String value = secureStore.getString3(context, "iqid_v2", "oem_oaid_info", "");
        return TextUtils.isEmpty(value) ? fallbackStore.getString3(context, "iqid_v2", "oem_oaid_info", "") : value;
    }

    /**
     * The second argument goes where other methods pass "iqid_v2" and the third where they pass
     * the entry key, so any group can be read; only an empty primary value falls through to the
     * file store.
     */
    public static String getStringPref(Context context, String key, String value) {
        String pref = secureStore.getString3(context, key, value, "");
        if (!TextUtils.isEmpty(pref)) {
            return pref;
        }
        String fallback = fallbackStore.getString3(context, key, value, "");
        return fallback;
    }

    /**
     * True only when the chosen value equals 1; a primary value of 2 stops the fallback and still
     * yields false, while 0 or less consults the file store.
     */
    public static boolean isFetchNeedRefresh(Context context) {
        int value = secureStore.getInt2(context, "iqid_v2", "fetch_need_refresh_qyid", 0);
        if (value <= 0) {
            value = fallbackStore.getInt2(context, "iqid_v2", "fetch_need_refresh_qyid", 0);
        }
        return value == 1;
    }


    /**
     * Writes the primary store first and then the file store, with the same argument order
     * getStringPref reads.
     */
    public static void saveStringPref(Context context, String key, String value, String str2) {
        secureStore.putString3(context, key, value, str2);
        fallbackStore.putString3(context, key, value, str2);
    }


    /**
     * Writes BigSharedPreferences and the file store but not secureStore, matching
     * getCertContent's read path; if the first write throws, the error is logged and the file
     * store is not written.
     */
    public static void saveCertContent(Context context, String str) {
        try {
            String key = "key_cert_content_" + context.getPackageName();
            BigSharedPreferences.getInstance(context).putString(key, str);
            fallbackStore.putString3(context, "iqid_v2", key, str);
        } catch (Throwable th) {
            ExceptionUtils.printStackTrace(th);
        }
    }

    public static void saveCloudIqid(Context context, String str) {
        secureStore.putString3(context, "iqid_v2", "cloud_iqid", str);
        fallbackStore.putString3(context, "iqid_v2", "cloud_iqid", str);
    }

    public static void saveFakeQyid(Context context, String str) {
        secureStore.putString3(context, "iqid_v2", "fake_qyid", str);
        fallbackStore.putString3(context, "iqid_v2", "fake_qyid", str);
    }

    public static void saveFetchIqidInterval(Context context, int intvalue) {
        secureStore.putInt2(context, "iqid_v2", "fetch_iqid_sec_interval", intvalue);
        fallbackStore.putInt2(context, "iqid_v2", "fetch_iqid_sec_interval", intvalue);
    }

    public static void saveGoogleGaid(Context context, String gaid) {
        secureStore.putString3(context, "iqid_v2", "google_gaid", gaid);
        fallbackStore.putString3(context, "iqid_v2", "google_gaid", gaid);
    }

    public static void saveLastFetchOaidCertTime(Context context, long timestamp) {
        secureStore.putLong2(context, "iqid_v2", "last_fetch_oaid_cert_time", timestamp);
        fallbackStore.putLong2(context, "iqid_v2", "last_fetch_oaid_cert_time", timestamp);
    }

    public static void saveLastFetchTime(Context context, long timestamp) {
        secureStore.putLong2(context, "iqid_v2", "last_fetch_time", timestamp);
        fallbackStore.putLong2(context, "iqid_v2", "last_fetch_time", timestamp);
    }

    public static void saveFetchNeedRefresh(Context context, int intvalue) {
        secureStore.putInt2(context, "iqid_v2", "fetch_need_refresh_qyid", intvalue);
        fallbackStore.putInt2(context, "iqid_v2", "fetch_need_refresh_qyid", intvalue);
    }

    public static void saveOemOaidInfo(Context context, String oaidInfo) {
        secureStore.putString3(context, "iqid_v2", "oem_oaid_info", oaidInfo);
        fallbackStore.putString3(context, "iqid_v2", "oem_oaid_info", oaidInfo);
    }

    /**
     * Reads only the primary store, with no file-store fallback, and returns an empty string when
     * absent.
     */
    public static String getOaidCertCrc(Context context) {
        return secureStore.getString3(context, "iqid_v2", "key_current_oaid_cert_crc", "");
    }
}
