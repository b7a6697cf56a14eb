/*
 * Produces and caches per-device ids (IMEI, Android id, MAC address) and an MD5-based qyid built
 * from them. Each getter checks its static field first, then the phone-id preferences read through
 * CommonUtils, then a copy on external storage, and only then a system API. The final answer is
 * written back to the preferences and to SecretStore so later lookups stop earlier. An empty
 * answer is stored as "0", so a failed lookup is remembered rather than retried, except for a
 * stored Android id of "0". Both qyid paths return a fake id when PrivacyApi reports the app
 * unlicensed.
 */
package app.util6;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;

import app.log3.Logger2;
import app.restrictions.PermissionChecker;
import com.velreren.baselib.utils.ReusableStringBuilder;
import com.velreren.baselib.utils.StringCodec;
import device.info.PrivacyApi;
import device.info.PrivacyHelper;
import app.crypto.Md5Util;
import fakeid.FakeQyIdProvider;
import storage.StorageException;
import storage.StorageUtils;

public class DeviceIds {
    /**
     * Process-wide caches filled by the getters below. Empty or null means not loaded yet, while
     * "0" is a cached result meaning the lookup found nothing.
     */
    public static String imei;

    public static String androidId;

    public static String macAddress;

    /**
     * saveQyId and the stored-value paths of getQyId keep this in upper case; updateQyId stores
     * its argument exactly as given.
     */
    public static String qyId;

    /**
     * ThreadLocal for sanitizeHex() to avoid creating new StringBuilder every time
     */
    public static final ThreadLocal<ReusableStringBuilder> hexBuilders = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        public ReusableStringBuilder initialValue() {
            return new ReusableStringBuilder(32, "getHexString");
        }
    };

    /**
     * ThreadLocal for getOriginIds() to avoid creating new StringBuilder multiple times
     */
    public static final ThreadLocal<ReusableStringBuilder> originIdBuilders = new ThreadLocal<ReusableStringBuilder>() {
        @Override
        public ReusableStringBuilder initialValue() {
            return new ReusableStringBuilder(64, "getOriginIds");
        }
    };

    /**
     * Builds a qyid by hashing the IMEI, android id and mac address, and saves it
     */
    public static String generateQyId(Context context) {
        // True on API 23 (M) and later without checking any permission. On those releases the IMEI
        // part is fixed at "0" and getImei runs only on older ones.
        boolean hasReadPhoneStatePermission =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        String imei = hasReadPhoneStatePermission ? "0" : getImei(context);
        String mac = PrivacyHelper.getWhiteMacAddress(context);
        String androidId = getAndroidId(context);

        // Format: imei_androidId_mac, each with non-hex characters replaced by 'Z'
        StringBuilder imeiAndroidIdMac = new StringBuilder();
        // Empty parts become "0" so the joined string always has three fields; for example, a
        // missing MAC gives "<imei>_<androidId>_0".
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        if (TextUtils.isEmpty(mac)) {
            mac = "0";
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        imeiAndroidIdMac.append(sanitizeHex(imei))
                .append("_")
                .append(sanitizeHex(androidId))
                .append("_")
                .append(sanitizeHex(mac));

        // The qyid is the MD5 of the joined string. The same three ids always hash to the same
        // qyid, so regenerating after the stored copies are lost gives the old value while the ids
        // are unchanged.
        String md5 = Md5Util.md5(imeiAndroidIdMac.toString());

        // saveQyId keeps an upper-case copy in memory but persists md5 unchanged; getQyId
        // upper-cases its own return value.
        DeviceIds.saveQyId(context, md5);

        return md5;
    }

    /**
     * When the stored android id is "0", asks the system again and stores a usable value
     */
    public static String resolveAndroidId(Context context, String androidId) {
        // Only a stored "0" with a non-null context triggers a retry; any other value is passed
        // back untouched.
        if (context != null && "0".equals(androidId)) {
            String androidIdFromPhone = PrivacyApi.getPhoneAndId(context);
            // A new value is kept only if it is non-empty and not "0". It is then persisted to the
            // preferences and SecretStore so later processes read it directly; otherwise the "0"
            // is returned.
            if (!TextUtils.isEmpty(androidIdFromPhone) && !"0".equals(androidIdFromPhone)) {
                androidId = androidIdFromPhone;

                CommonUtils.savePhoneId(context, "android_id", androidId);
                saveIdToFile(context, androidId, "android.txt");
            }
        }

        return androidId;
    }

    /**
     * Tries memory, then the preferences, then external storage, then PrivacyApi, caching the
     * first non-empty answer in androidId. A stored "0" from the preferences is retried through
     * resolveAndroidId; if that still gives "0", the "0" is cached and returned. A hit from
     * storage is not copied into the preferences.
     */
    public static String getAndroidId(Context context) {
        if (!TextUtils.isEmpty(DeviceIds.androidId)) {
            Logger2.verbose("QyContext_DeviceUtils", "getAndroidIdV2 memory:",
                    DeviceIds.androidId);

            return DeviceIds.androidId;
        }

        String androidId = CommonUtils.getPhoneId(context, "android_id");
        if ("0".equals(androidId)) {
            androidId = resolveAndroidId(context, androidId);
        }
        if (!TextUtils.isEmpty(androidId)) {
            DeviceIds.androidId = androidId;

            Logger2.verbose("QyContext_DeviceUtils", "getAndroidIdV2 sp:",
                    androidId);

            return DeviceIds.androidId;
        }

        androidId = loadIdFromStorage(context, "android.txt");
        if (!TextUtils.isEmpty(androidId)) {
            DeviceIds.androidId = androidId;

            Logger2.verbose("QyContext_DeviceUtils", "getAndroidIdV2 sd:",
                    androidId);

            return DeviceIds.androidId;
        }

        androidId = PrivacyApi.getPhoneAndId(context);
        // An empty API answer is stored as "0", so later calls stop at the memory or preferences
        // step instead of asking the API again.
        androidId = TextUtils.isEmpty(androidId) ? "0" : androidId;
        DeviceIds.androidId = androidId;

        CommonUtils.savePhoneId(context, "android_id", androidId);
        saveIdToFile(context, androidId, "android.txt");

        Logger2.verbose("QyContext_DeviceUtils", "getAndroidIdV2 api:",
                androidId);

        return androidId;
    }

    /**
     * Replaces each character outside 0-9, A-F and a-f with 'Z' and keeps the length, so "a1:B2"
     * becomes "a1ZB2". A null input throws NullPointerException, which is why callers turn empty
     * values into "0" first.
     */
    public static String sanitizeHex(String input) {
        StringBuilder out = hexBuilders.get().obtain();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c < '0' || c > '9') {
                if (c < 'A' || c > 'F') {
                    if (c < 'a' || c > 'f') {
                        c = 'Z';
                    }
                }
            }
            out.append(c);
        }

        return out.toString();
    }

    /**
     * Same memory, preferences, storage and system-API order as getAndroidId, but without the "0"
     * retry: a stored "0" is cached and returned as is. Only the API path writes to the
     * preferences and SecretStore.
     */
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(DeviceIds.imei)) {
            Logger2.verbose("QyContext_DeviceUtils", "getImeiV2 memory:",
                    DeviceIds.imei);

            return DeviceIds.imei;
        }

        String imei = CommonUtils.getPhoneId(context, "imei");
        if (!TextUtils.isEmpty(imei)) {
            DeviceIds.imei = imei;

            Logger2.verbose("QyContext_DeviceUtils", "getImeiV2 sp:",
                    imei);

            return DeviceIds.imei;
        }

        imei = loadIdFromStorage(context, "imei.txt");
        if (!TextUtils.isEmpty(imei)) {
            DeviceIds.imei = imei;

            Logger2.verbose("QyContext_DeviceUtils", "getImeiV2 sd:",
                    imei);

            return DeviceIds.imei;
        }

        imei = QyContext.getIMEI(context);
        imei = TextUtils.isEmpty(imei) ? "0" : imei;
        DeviceIds.imei = imei;

        CommonUtils.savePhoneId(context, "imei", imei);
        saveIdToFile(context, imei, "imei.txt");

        Logger2.verbose("QyContext_DeviceUtils", "getImeiV2 api:",
                imei);

        return DeviceIds.imei;
    }

    /**
     * Returns "" without reading any cache when PrivacyApi.isBlocked is true; otherwise follows
     * the same lookup order as getImei.
     */
    public static String getMacAddress(Context context) {
        if (PrivacyApi.isBlocked(context)) {
            return "";
        }

        if (!TextUtils.isEmpty(DeviceIds.macAddress)) {
            Logger2.verbose("QyContext_DeviceUtils", "getMacAddrV2 memory:",
                    DeviceIds.macAddress);

            return DeviceIds.macAddress;
        }

        String macAddr = CommonUtils.getPhoneId(context, "macaddr");
        if (!TextUtils.isEmpty(macAddr)) {
            DeviceIds.macAddress = macAddr;

            Logger2.verbose("QyContext_DeviceUtils", "getMacAddrV2 sp:",
                    macAddr);

            return DeviceIds.macAddress;
        }

        macAddr = loadIdFromStorage(context, "mac.txt");
        if (!TextUtils.isEmpty(macAddr)) {
            DeviceIds.macAddress = macAddr;

            Logger2.verbose("QyContext_DeviceUtils", "getMacAddrV2 sd:",
                    macAddr);

            return DeviceIds.macAddress;
        }

        macAddr = QyContext.getMacAddress(context);

        Logger2.verbose("QyContext_DeviceUtils", "apiMacAddr system api:", macAddr);
        // Values listed in PrivacyApi.whiteMacAddresses count as unusable and are stored as "0", the same as
        // an empty answer.
        if (TextUtils.isEmpty(macAddr) || PrivacyApi.whiteMacAddresses.contains(macAddr)) {
            macAddr = "0";
        }

        DeviceIds.macAddress = macAddr;

        Logger2.verbose("QyContext_DeviceUtils", "getMacAddrV2 api:", macAddr);

        CommonUtils.savePhoneId(context, "macaddr", macAddr);
        saveIdToFile(context, macAddr, "mac.txt");

        return macAddr;
    }

    /**
     * Prefers a copy in Downloads/.ids, which readIdFromDownloads deletes once read. A value other
     * than "0" found there is copied into SecretStore so it outlives that deletion; a "0" is
     * returned but not copied. Without a Downloads copy it falls back to SecretStore, and it
     * returns "" rather than null when neither has a value.
     */
    public static String loadIdFromStorage(Context context, String idFileName) {
        String idFromDownLoad = DeviceIds.readIdFromDownloads(context, idFileName);
        if (StringCodec.isEmpty(idFromDownLoad)) {
            idFromDownLoad = SecretStore.readSecretFromSdcard(context, idFileName);
        } else {
            if (!"0".equals(idFromDownLoad)) {
                SecretStore.writeSecretToSdcard(context, idFileName, idFromDownLoad);
            }
        }

        if (!TextUtils.isEmpty(idFromDownLoad)) {
            return idFromDownLoad;
        }

        return "";
    }

    /**
     * Reads only when WRITE_EXTERNAL_STORAGE is granted and storage is not scoped. Otherwise, or
     * when the public Downloads directory is null or throws StorageException, it returns "".
     */
    public static String readIdFromDownloads(Context context, String idFileName) {
        String idFromDownload = "";

        boolean hasPermission = PermissionChecker.checkPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            File downloadsDir = null;
            try {
                if(!StorageUtils.isScopedStorage()){
                    downloadsDir = StorageUtils.getPublicDirectory(context, Environment.DIRECTORY_DOWNLOADS);
                }

                if (downloadsDir == null) {
                    return idFromDownload;
                }
            } catch (StorageException storageException) {
                return idFromDownload;
            }

            File idRoot = new File(downloadsDir, ".ids");
            if (idRoot.exists()) {
                File idFile = new File(idRoot, idFileName);
                if (idFile.exists()) {
                    idFromDownload = FileIoUtils.readFileText(context, idFile);
                    // The file is deleted after every read, even an empty one, so each Downloads
                    // copy is consumed exactly once.
                    idFile.delete();
                    if (!TextUtils.isEmpty(idFromDownload)) {
                        return idFromDownload;
                    }
                }
            }
        }
        return idFromDownload;
    }

    /**
     * Replaces only the in-memory qyid and ignores empty or "0" values. Nothing is persisted and
     * the value is not upper-cased, so the next saveQyId or a new process replaces it.
     */
    public static void updateQyId(String newQyId) {
        if (TextUtils.isEmpty(newQyId)) {
            return;
        }

        if (TextUtils.equals("0", newQyId)) {
            return;
        }

        Logger2.warn("QyContext_DeviceUtils", "update qyidv2 from " + DeviceIds.qyId + " to " + newQyId);

        DeviceIds.qyId = newQyId;
    }

    /**
     * Empty input is ignored. Memory gets the upper-case form, while the preferences and
     * SecretStore get md5 unchanged; getQyId upper-cases what it reads back, so memory ends up the
     * same either way.
     */
    public static void saveQyId(Context context, String md5) {
        if (TextUtils.isEmpty(md5)) {
            return;
        }

        Logger2.log("QyContext_DeviceUtils", "saveQyIdV2:", md5);

        DeviceIds.qyId = md5.toUpperCase();

        CommonUtils.savePhoneId(context, "md5_qyid", md5);
        saveIdToFile(context, md5, "md5_qyid.txt");
    }

    /**
     * Persists through SecretStore, which is where loadIdFromStorage's fallback reads from.
     */
    public static void saveIdToFile(Context context, String content, String fileName) {
        SecretStore.writeSecretToSdcard(context, fileName, content);
    }

    /**
     * When PrivacyApi reports no licence, returns FakeQyIdProvider's id without touching any
     * cache. Otherwise it checks memory, the preferences and storage in turn, upper-casing
     * whatever it finds. As a last step it generates the id from the device ids, and generateQyId
     * also saves it.
     */
    public static String getQyId(Context context) {
        if (!PrivacyApi.isLicensed()) {
            String qyId = FakeQyIdProvider.getFakeQyId(context);
            Logger2.debug("QyContext_DeviceUtils", "getQyIdV2:from fakeQyid: ", qyId);
            return qyId;
        }

        if (!TextUtils.isEmpty(DeviceIds.qyId)) {
            Logger2.info("QyContext_DeviceUtils", "getQyIdV2:from memory...");

            return DeviceIds.qyId;
        }

        String qyId = CommonUtils.getPhoneId(context, "md5_qyid");
        if (!TextUtils.isEmpty(qyId)) {
            Logger2.info("QyContext_DeviceUtils", "getQyIdV2:from sp...");

            qyId = qyId.toUpperCase();
            DeviceIds.qyId = qyId;

            return DeviceIds.qyId;
        }

        qyId = loadIdFromStorage(context, "md5_qyid.txt");
        if (!TextUtils.isEmpty(qyId)) {
            Logger2.info("QyContext_DeviceUtils", "getQyIdV2:from file...");

            // The file copy goes into the preferences as read, so the next process finds it one
            // step earlier.
            DeviceIds.qyId = qyId.toUpperCase();
            CommonUtils.savePhoneId(context, "md5_qyid", qyId);

            return DeviceIds.qyId;
        }

        qyId = DeviceIds.generateQyId(context);
        Logger2.info("QyContext_DeviceUtils", "getQyIdV2:generateQyIdBySelf...");
        qyId = qyId.toUpperCase();
        if (!TextUtils.isEmpty(qyId)) {
            // Drops one trailing newline from the generated id; the stored-value paths do not do
            // this.
            if (qyId.endsWith("\n")) {
                qyId = qyId.substring(0, qyId.length() - 1);
            }
        }

        Logger2.log("QyContext_DeviceUtils", "getQyIdV2:", qyId);

        return qyId;
    }

    /**
     * Returns the same imei_androidId_mac string that generateQyId hashes, but unhashed, and it
     * calls getImei and getMacAddress on every API level, so a blocked MAC ("") becomes "0". When
     * Logger2.isDebug() is true it prints the stack trace of an unthrown RuntimeException, which
     * shows the calling stack. An unlicensed app gets the fake qyid instead.
     */
    public static String getOriginIds(Context context) {
        if (Logger2.isDebug()) {
            ExceptionUtils.printStackTrace(new RuntimeException("aqyid should NOT use"));
        }
        if (!PrivacyApi.isLicensed()) {
            final String qyId = FakeQyIdProvider.getFakeQyId(context);
            Logger2.error("QyContext_DeviceUtils", "getOriginIds: fakeQyid: " + qyId);
            return qyId;
        }

        String imei = getImei(context);
        String mac = getMacAddress(context);
        String androidId = getAndroidId(context);

        // This thread-local builder is separate from the one sanitizeHex uses, so the sanitizeHex
        // calls below never touch the builder being filled here.
        StringBuilder sb = originIdBuilders.get().obtain();
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        if (TextUtils.isEmpty(mac)) {
            mac = "0";
        }

        if (TextUtils.isEmpty(androidId)) {
            androidId = "0";
        }

        sb.append(sanitizeHex(imei))
                .append("_")
                .append(sanitizeHex(androidId))
                .append("_")
                .append(sanitizeHex(mac));
        return sb.toString();
    }
}
