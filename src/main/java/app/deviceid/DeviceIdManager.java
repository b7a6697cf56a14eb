/*
 * Produces device identifiers in two modes chosen by PrivacyApi.isLicensed(). When it returns
 * false, callers get a locally generated ID built from the time, package, version and salt, kept
 * in clientDeviceId and IqidStore. When it returns true, callers read a process-wide DeviceInfo2
 * record that getDeviceInfo builds once through collectDeviceInfo. That record is loaded from
 * files/.config/ids.cfg unless shouldRefresh says otherwise, or is created fresh; it is then
 * filled in, saved again and followed by timed and background fetches. Static state (deviceInfo,
 * instance, clientDeviceId, privacyMode, sIsSupport) is shared by all methods, and getIdFromInfo
 * relies on getDeviceInfo having set instance first.
 */
package app.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.AppInfoUtil;
import app.common.DeviceIdentifiers;
import app.common.ExecutorHolder;
import app.common.FileStore;
import app.crypto.CipherUtil;
import app.crypto.Md5Util;
import app.device3.OaidHelper;
import app.error.ErrorReporter;
import app.http2.NetworkProcessor;
import app.info.IqidStore;
import app.log3.Logger2;
import app.oaid.OaidProvider;
import ads.identifier.AdvertisingIdManager;
import device.info.PrivacyApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备ID管理器
 *
 * <p>
 * 负责设备ID的生成、缓存、解析与上报
 * </p>
 */
public class DeviceIdManager {

    /**
     * Application context when one exists (see the constructor); used for file paths, identifier
     * reads and the timer refresh.
     */
    public final Context context;
    /**
     * Obtained once from ExecutorHolder; saveDeviceInfoAsync submits main-thread writes to it.
     */
    public final ExecutorService executor;

    /**
     * Passed to NetworkProcessor.fetchIqid by initStats; setDebugMode triggers initStats only when
     * switching this to true.
     */
    public static boolean isDebugMode = true;
    /**
     * Three states for shouldRefresh: -1 means IqidStore not yet consulted, 0 means use the saved
     * file, 1 means rebuild the record; once 0 or 1 it stays for the process.
     */
    public static int privacyMode = -1;

    /**
     * Consulted only for the serial in buildQyId's fallback check; of these values only "0" is
     * also rejected by isEmptyId.
     */
    public final static List<String> BAD_DEVICE_LIST = new ArrayList<String>();

    /**
     * Assigned once under the class lock in getDeviceInfo; volatile so the unlocked first check
     * sees a fully assigned reference.
     */
    public static volatile DeviceInfo2 deviceInfo;
    /**
     * Assigned just before deviceInfo inside the same lock, so a caller that gets a record from
     * getDeviceInfo can use instance, as getIdFromInfo does.
     */
    public static volatile DeviceIdManager instance;
    /**
     * null means FileStore.isSupported has not been asked yet; the first answer is kept for the
     * process.
     */
    public static Boolean sIsSupport;

    /**
     * Memory copy of the locally generated ID; null or empty means it must be read from IqidStore
     * or generated.
     */
    public static String clientDeviceId = null;
    public static boolean isFetchOAIDImmediately = true;

    static {
        BAD_DEVICE_LIST.add("0");
        BAD_DEVICE_LIST.add("00000000");
        BAD_DEVICE_LIST.add("0000000000000000");
    }

    public static String getVersion() {
        return "3.5.6";
    }

    /**
     * 设置debug模式
     *
     * @param context 应用上下文
     * @param isDebug 是否启用debug模式
     */
    public static void setDebugMode(Context context, boolean isDebug) {

        isDebugMode = isDebug;

        // Only enabling starts the network fetches; disabling just changes the flag that later
        // initStats calls pass on.
        if (isDebug) {
            initStats(context);
        }

    }


    /**
     * 清除设备ID
     *
     * @param context 应用上下文
     */
    public static void clearDeviceId(Context context) {

        // Emptying both the memory and stored copies makes the next getOrCreateDeviceId generate a
        // new time-based ID.
        clientDeviceId = "";
        IqidStore.saveFakeQyid(context, "");

    }

    /**
     * 初始化统计
     *
     * @param context 应用上下文
     */
    public static void initStats(Context context) {
        // Also run by the timer that collectDeviceInfo schedules two minutes later when
        // checkSupported is true.
        NetworkProcessor.getDefault().fetchIqid(context, isDebugMode);
        NetworkProcessor.getDefault().fetchOaidCert(context);
    }


    /**
     * Derives one check character: character codes are weighted 2, 7, 1 in a repeating cycle and
     * summed, and 15 minus the sum mod 16 (0..15) goes to Md5Util.toHexChar. Example "ab": 97×2 +
     * 98×7 = 880, 880 mod 16 = 0, so 15 is passed; an empty string also gives 15.
     */
    public static String computePlaceConstantA(String idSource) {

        // 加权因子数组
        int[] weights = {2, 7, 1};

        long weightedSum = 0;
        int weightIndex = 0;

        // 遍历字符串，计算加权和
        for (int i = 0; i < idSource.length(); i++) {

            char currentChar = idSource.charAt(i);
            int currentWeight = weights[weightIndex];

            // Wraps after the third character, so the fourth character is weighted 2 again.
            if (++weightIndex >= weights.length) {
                weightIndex = 0; // 循环使用权重
            }

            // The product is an int, and at most 65535 × 7 it cannot overflow; the sum is kept in
            // a long.
            weightedSum += (long) (currentChar * currentWeight);
        }

        // 计算校验因子（0-15范围内的数字）
        int constantA = (int) (15 - (weightedSum % 16));

        // 返回对应的十六进制字符
        return Md5Util.toHexChar(constantA);
    }


    /**
     * Each identifier rejected by isEmptyId becomes "0" and leaves its mask bit clear. If all
     * three are unusable, a non-reproducible time-based ID ending in "020" plus a check character
     * is returned and reported. Otherwise the MD5 of "oaid_androidId_serial" is followed by a
     * character for the mask, "10", and the check character of that hash.
     */
    public static String buildQyId(Context context, String oaid, String androidId, String serial) {

        boolean hasOaid = true;
        boolean hasAndroidId = true;
        boolean hasSerial = true;

        String tempOaid;
        String tempAndroidId;
        String tempSerial;

        // 处理OAID
        if (isEmptyId(oaid)) {
            hasOaid = false;
            tempOaid = "0";
        } else {
            tempOaid = oaid;
        }

        // 处理Android ID
        if (isEmptyId(androidId)) {
            hasAndroidId = false;
            tempAndroidId = "0";
        } else {
            tempAndroidId = androidId;
        }

        // 处理Serial
        if (isEmptyId(serial)) {
            hasSerial = false;
            tempSerial = "0";
        } else {
            tempSerial = serial;
        }

        // 构建参数类型掩码
        int paramMask = 0;
        // Bit weights: OAID 4, Android ID 2, serial 1. Example: no OAID but a valid Android ID and
        // serial gives 2 | 1 = 3.
        if (hasOaid) paramMask |= 1 << 2;    // 第3位
        if (hasAndroidId) paramMask |= 1 << 1; // 第2位
        if (hasSerial) paramMask |= 1;        // 第1位

        String finalDeviceId;

        // 如果所有ID都不可用，使用默认方案
        if (isEmptyId(tempOaid) && isEmptyId(tempAndroidId) &&
                (isEmptyId(tempSerial) || BAD_DEVICE_LIST.contains(tempSerial))) {

            String salt = DeviceIdentifiers.getSalt();

            String packageName = context.getPackageName();
            String versionName = AppInfoUtil.getVersionName(context);
            String versionCode = AppInfoUtil.getVersionCode(context);

            // 生成默认设备ID
            String defaultDeviceId = System.currentTimeMillis()
                    + "&" + packageName
                    + "&" + versionName + "&" + versionCode
                    + "&" + salt;
            String md5Result = Md5Util.md5(defaultDeviceId);

            finalDeviceId = md5Result + "020" + computePlaceConstantA(md5Result);

            // Posts a report that is sent 3 s later on the main looper; the return does not wait
            // for it.
            reportInvalidId(finalDeviceId);

            return finalDeviceId;
        }

        // 使用真实设备标识构建ID
        String combinedId = tempOaid + "_" + tempAndroidId + "_" + tempSerial;
        String md5Result = Md5Util.md5(combinedId);
        String placeConstantA = computePlaceConstantA(md5Result);
        // paramMask is at most 7, so % 8 leaves it unchanged.
        String mappedChar = Md5Util.toHexChar(paramMask % 8);
        finalDeviceId = md5Result + mappedChar + "10" + placeConstantA;

        return finalDeviceId;
    }


    /**
     * Same "a_b_c" layout and isEmptyId substitution as buildQyId, but the string goes to
     * CipherUtil.encryptBase64 instead of MD5; createDeviceInfo stores the result as deviceIdBase.
     */
    public static String hashIds(String oiad, String aid, String serialId) {

        String oiadHandle = oiad;
        if (isEmptyId(oiad)) {
            oiadHandle = "0";
        }

        String aidHandle = aid;
        if (isEmptyId(aid)) {
            aidHandle = "0";
        }

        String serialIdHandle = serialId;
        if (isEmptyId(serialId)) {
            serialIdHandle = "0";
        }


        String sourceId = oiadHandle + "_" + aidHandle + "_" + serialIdHandle;

        String idBase64 = CipherUtil.encryptBase64(sourceId);

        return idBase64;
    }

    /**
     * 将多个ID拼接后进行Base64编码
     *
     * @return Base64编码的ID字符串
     */
    public static String hashAllIds(String oiad, String aid, String serialId, String mac) {

        String[] ids = new String[]{oiad, aid, serialId, mac};

        for (int i = 0; i < ids.length; i++) {

            // Only null or empty values are replaced; unlike hashIds, "0" or values longer than 32
            // characters are kept as given.
            if (TextUtils.isEmpty(ids[i])) {
                ids[i] = "0";
            }

        }

        // Order follows the parameters; refreshIds passes IMEI, MAC, Android ID and CUID.
        String sourceId = ids[0] + "_" + ids[1] + "_" + ids[2] + "_" + ids[3];

        String idBase64 = CipherUtil.encryptBase64(sourceId);


        return idBase64;
    }


    /**
     * 构建旧版设备ID
     */
    @Deprecated
    public static String buildLegacyId(Context context) {

        // The current time is appended to the Android ID, so each call yields a different ID,
        // ending in "1zr" plus the check character.
        String hashSource = DeviceIdentifiers.getAndroidId(context) + System.currentTimeMillis();

        String md5Result = Md5Util.md5(hashSource);

        return md5Result + "1zr" + computePlaceConstantA(md5Result);
    }

    /**
     * 获取设备唯一标识
     *
     * @param context 应用上下文
     * @return 设备唯一ID
     */
    public static String getDeviceId(Context context) {

        // 1. 获取隐私授权状态
        if (!PrivacyApi.isLicensed()) {
            // When isLicensed is false, no record is built and the locally generated ID is
            // returned instead.
            return getOrCreateDeviceId(context);
        }

        // 2. 转换并返回字符串形式的设备ID
        return DeviceInfo2.getDeviceId(getDeviceInfo(context));

    }


    /**
     * Synchronized so concurrent first callers generate and store a single ID. Lookup order is
     * memory, then IqidStore, then generation. It returns "" when isLicensed is true.
     */
    public static synchronized String getOrCreateDeviceId(Context context) {

        if (PrivacyApi.isLicensed()) {
            return "";
        }

        if (!TextUtils.isEmpty(clientDeviceId)) {
            return clientDeviceId;
        }

        String saveQyId = IqidStore.getFakeQyid(context);
        if (!TextUtils.isEmpty(saveQyId)) {

            clientDeviceId = saveQyId;
            return clientDeviceId;

        }


        String salt = DeviceIdentifiers.getSalt();

        String packageName = context.getPackageName();
        String versionName = AppInfoUtil.getVersionName(context);
        String versionCode = AppInfoUtil.getVersionCode(context);

        // Joined with "_", whereas buildQyId's fallback uses "&"; the result ends with the literal
        // "0xf" and the check character of the hash.
        String defaultId = System.currentTimeMillis() +
                "_" + packageName +
                "_" + versionName +
                "_" + versionCode +
                "_" + salt;

        String hashResult = Md5Util.md5(defaultId);
        clientDeviceId = hashResult + "0xf" + computePlaceConstantA(hashResult);

        // Persisted so the same value is read back from IqidStore after a restart.
        IqidStore.saveFakeQyid(context, clientDeviceId);

        return clientDeviceId;


    }

    /**
     * 获取缓存的设备ID
     *
     * @param context 应用上下文
     * @return 缓存的设备ID，如果不存在返回空字符串
     */
    public static String getCachedDeviceId(Context context) {

        // Same lookup as getOrCreateDeviceId, but never generates, takes no lock, ignores license
        // state, and returns "" when nothing is stored.
        if (!TextUtils.isEmpty(clientDeviceId)) {
            return clientDeviceId;
        }

        String saveQyId = IqidStore.getFakeQyid(context);
        if (!TextUtils.isEmpty(saveQyId)) {

            clientDeviceId = saveQyId;
            return clientDeviceId;

        }

        return "";
    }

    /**
     * 获取设备IQID
     *
     * @param context 应用上下文
     * @return iqid
     */
    public static String getIqid(Context context) {

        // 1. 获取隐私授权状态
        if (!PrivacyApi.isLicensed()) {
            // When not licensed, the stored cloud IQID is returned directly without building the
            // record.
            return IqidStore.getCloudIqid(context);
        }

        // 2. 转换并返回字符串形式的IQID
        DeviceInfo2 deviceInfo = getDeviceInfo(context);

        // Fills an empty cloudId from the store on the shared record, so later callers see it too.
        if (TextUtils.isEmpty(DeviceInfo2.getCloudId(deviceInfo))) {

            String cloudSaveId = IqidStore.getCloudIqid(context);
            DeviceInfo2.setCloudId(deviceInfo, cloudSaveId);

        }

        if (TextUtils.isEmpty(deviceInfo.cloudId)) {
            // Reached when the store had no value either; the error is reported but the empty
            // value is still returned.
            ErrorReporter.report(new IOException("IQID-getIQID"), "IQID-getIQID", null);
        }

        return DeviceInfo2.getCloudId(deviceInfo);

    }

    /**
     * 获取兼容的设备ID
     *
     * @param context 应用上下文
     * @return 设备ID
     */
    public static String getDeviceIdCompat(Context context) {

        // 1. 获取隐私授权状态
        if (!PrivacyApi.isLicensed()) {
            // Same behaviour as getDeviceId.
            return getOrCreateDeviceId(context);
        }

        // 2. 转换并返回字符串形式的设备ID
        return DeviceInfo2.getDeviceId(getDeviceInfo(context));

    }

    /**
     * 获取设备唯一key
     *
     * @param context 应用上下文
     * @return 设备唯一key
     */
    public static String getUniqueKey(Context context) {
        // Ignores license state and returns OaidHelper's value directly.
        return OaidHelper.getOaid(context);
    }

    /**
     * 获取设备信息
     *
     * @param context 应用上下文
     * @return 设备信息对象
     */
    public static DeviceInfo2 getDeviceInfo(Context context) {

        // Double-checked locking: only the first caller's context is kept in instance, and later
        // context arguments are ignored once the record exists.
        if (deviceInfo == null) {

            synchronized (DeviceIdManager.class) {

                if (deviceInfo == null) {

                    instance = new DeviceIdManager(context);

                    deviceInfo = instance.collectDeviceInfo();

                }

            }
        }

        return deviceInfo;
    }

    /**
     * 获取设备ID（备用方案）
     *
     * @param context 应用上下文
     * @return 备用方案获取的设备ID
     */
    public static String getFallbackId(Context context) {

        // 1. 获取隐私授权状态
        if (!PrivacyApi.isLicensed()) {
            // When licensed, the record is bypassed and OaidProvider supplies the value.
            return getOrCreateDeviceId(context);
        }

        // 2. 委托给OaidProvider获取
        return OaidProvider.getId(context);

    }


    /**
     * 获取由各设备标识拼接编码而成的ID
     *
     * @param context 上下文
     * @return 设备ID
     */
    public static String getIdFromInfo(Context context) {

        // 1. 获取隐私授权状态
        if (!PrivacyApi.isLicensed()) {
            return getOrCreateDeviceId(context);
        }

        DeviceInfo2 info = getDeviceInfo(context);
        // instance is non-null here because getDeviceInfo ran. Each call re-reads the identifiers
        // and may schedule a file write.
        return instance.refreshIds(info);

    }

    /**
     * 检查ID是否为空或无效
     */
    public static boolean isEmptyId(String id) {

        // Rejects null or empty values, the "0" placeholder, and anything over 32 characters; a
        // 40-character value becomes "0" in buildQyId and hashIds.
        if (TextUtils.isEmpty(id)) {
            return true;
        }

        if (TextUtils.equals(id, "0")) {
            return true;
        }

        if (id.length() > 32) {
            return true;
        }

        return false;
    }

    /**
     * 判断是否需要重新生成设备信息，结果缓存在privacyMode中
     */
    public static boolean shouldRefresh(Context context) {

        // A null context returns false without caching, so a later call with a context still
        // consults IqidStore.
        if (context == null) {
            return false;
        }

        if (privacyMode == 0) {
            return false;
        } else if (privacyMode == 1) {
            return true;
        } else {
            boolean isRefresh = IqidStore.isFetchNeedRefresh(context);
            privacyMode = isRefresh ? 1 : 0;
            return isRefresh;
        }

    }

    public DeviceIdManager(Context context) {
        // The static instance keeps the application context rather than the caller's context
        // whenever an application context exists.
        this.context = context.getApplicationContext() != null ?
                context.getApplicationContext() : context;
        this.executor = ExecutorHolder.getExecutor();
    }

    public final void reportAsync(final Context ctx) {
        // Runs both lookups on the shared executor without blocking the caller; their return
        // values are not used.
        ExecutorHolder.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                OaidHelper.getOaid(ctx);
                AdvertisingIdManager.getAdvertisingId(ctx);
            }
        });
    }

    public final boolean checkSupported() {

        // Unsynchronized lazy check; whatever the first call gets is reused from then on.
        if (sIsSupport == null) {
            sIsSupport = FileStore.isSupported(context);
        }

        return sIsSupport;
    }

    public final void saveDeviceInfo(Context context, DeviceInfo2 deviceInfo) {

        if (context == null || deviceInfo == null) {
            return;
        }

        // JSON, then CipherUtil.encryptBase64; collectDeviceInfo reverses this with decryptBase64
        // and parse, so the path and both steps must stay matched. An empty result skips the write
        // and leaves the old file.
        String deviceIdStr = CipherUtil.encryptBase64(deviceInfo.toJson());
        File configFile = new File(context.getFilesDir(), ".config/ids.cfg");
        if (!TextUtils.isEmpty(deviceIdStr)) {
            FileStore.writeString(context, configFile, deviceIdStr);
        }
    }

    public final void saveDeviceInfoAsync(Context ctx, DeviceInfo2 deviceInfo) {
        // On the main thread the write is queued on the executor; on any other thread it finishes
        // before returning. A queued write saves the object as it is when the task runs, including
        // later changes.
        if (Looper.myLooper() == Looper.getMainLooper()) {

            executor.submit(new Runnable() {
                @Override
                public void run() {
                    saveDeviceInfo(ctx, deviceInfo);
                }
            });

        } else {
            saveDeviceInfo(ctx, deviceInfo);
        }
    }

    public final DeviceInfo2 collectDeviceInfo() {
        // Decided before the file is read; when true the saved file is ignored and a new record
        // replaces it.
        boolean needRefresh = shouldRefresh(context);
        if (Logger2.isDebugEnabled()) {
            Logger2.log("QyContext_IQSDK_DeviceId", "collectDeviceInfo_isRefresh:", needRefresh);
        }

        DeviceInfo2 deviceInfo = null;

        File configFile = new File(context.getFilesDir(), ".config/ids.cfg");

        if (!needRefresh && configFile.exists()) {

            String deviceIdStr = FileStore.readString(context, configFile);
            // parse returns null for empty or invalid JSON or for a missing pkgName, deviceId or
            // deviceIdBase, which leads to createDeviceInfo below.
            deviceInfo = DeviceInfo2.parse(CipherUtil.decryptBase64(deviceIdStr));
            if (Logger2.isDebugEnabled()) {
                Logger2.log("QyContext_IQSDK_DeviceId", "collectDeviceInfo_1pri:", deviceIdStr);
            }
        }

        // A loaded record keeps its deviceId and deviceIdBase; only empty identifiers and the
        // timestamp are filled.
        DeviceInfo2 result = (deviceInfo == null ? createDeviceInfo() : fillMissingFields(deviceInfo));

        if (deviceInfo == null) {
            if (Logger2.isDebugEnabled()) {
                Logger2.log("QyContext_IQSDK_DeviceId", "collectDeviceInfo_4gen:", result);
            }

        } else {
            // A loaded record's cloudId is replaced by the stored IQID on every collection; a new
            // record already took it in createDeviceInfo.
            DeviceInfo2.setCloudId(result, IqidStore.getCloudIqid(context));
        }

        // createDeviceInfo never sets pkgName and parse rejects records without it, so without
        // this line the newly saved file would be discarded on the next start.
        result.pkgName = context.getPackageName();

        // Saved on every collection, whether the record was loaded or new.
        saveDeviceInfoAsync(context, result);

        if (checkSupported()) {
            // 2 × 60 × 1000 = 120000 ms, i.e. two minutes.
            scheduleRefresh(2 * 60 * 1000);
        }

        if (isFetchOAIDImmediately) {
            reportAsync(context);
        }

        return result;
    }

    public final void scheduleRefresh(long delay) {
        // Creates a new one-shot Timer per call; initStats runs once on that timer's thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                initStats(context);
            }
        }, delay);
    }

    /**
     * Only null or empty identifier fields and a timestamp ≤ 0 are replaced; deviceId,
     * deviceIdBase and cloudId are left alone. The same object is returned after mutation.
     */
    public final DeviceInfo2 fillMissingFields(DeviceInfo2 info) {

        // 检查并填充IMEI
        if (TextUtils.isEmpty(DeviceInfo2.getImei(info))) {
            DeviceInfo2.setImei(info, DeviceIdentifiers.getImei(context));
        }

        // 检查并填充MAC地址
        if (TextUtils.isEmpty(DeviceInfo2.getMacAddr(info))) {
            DeviceInfo2.setMacAddr(info, DeviceIdentifiers.getMacAddress(context));
        }

        // 检查并填充Android ID
        if (TextUtils.isEmpty(DeviceInfo2.getAndroidId(info))) {
            DeviceInfo2.setAndroidId(info, DeviceIdentifiers.getAndroidId(context));
        }

        // 检查并填充设备序列号
        if (TextUtils.isEmpty(DeviceInfo2.getSerial(info))) {
            DeviceInfo2.setSerial(info, DeviceIdentifiers.getSerial(context));
        }

        // 检查并填充CUID
        if (TextUtils.isEmpty(DeviceInfo2.getCuid(info))) {
            DeviceInfo2.setCuid(info, DeviceIdentifiers.getCuid(context));
        }

        // 设置时间戳
        if (DeviceInfo2.getTimestamp(info) <= 0) {
            DeviceInfo2.setTimestamp(info, System.currentTimeMillis());
        }

        return info;
    }


    public final DeviceInfo2 createDeviceInfo() {
        DeviceInfo2 info = new DeviceInfo2();

        String androidId = DeviceIdentifiers.getAndroidId(context);
        String serial = DeviceIdentifiers.getSerial(context);
        String cuid = DeviceIdentifiers.getCuid(context);


        // IMEI and MAC start empty, and no fillMissingFields pass is applied to new records.
        DeviceInfo2.setImei(info, "");
        DeviceInfo2.setMacAddr(info, "");
        DeviceInfo2.setAndroidId(info, androidId);
        DeviceInfo2.setSerial(info, serial);
        DeviceInfo2.setCuid(info, cuid);

        // Only the Android ID is given, in the third position, so a usable value yields mask 1
        // over "0_0_<androidId>". An unusable one takes the time-based fallback with a report, so
        // each new record then gets a different deviceId.
        DeviceInfo2.setDeviceId(info, buildQyId(context, "", "", androidId));

        // Encodes "0_0_<androidId>", with the same "0" substitution.
        DeviceInfo2.setDeviceIdBase(info, hashIds("", "", androidId));

        String clouderId = IqidStore.getCloudIqid(context);
        DeviceInfo2.setCloudId(info, clouderId);

        DeviceInfo2.setTimestamp(info, System.currentTimeMillis());

        return info;
    }

    /**
     * For IMEI, MAC, Android ID and CUID, a non-empty current value wins and is written into the
     * record if it differs; an empty one falls back to the stored value or "". Serial is not
     * refreshed. Example: stored Android ID "A1", current "A2" updates the record and schedules a
     * save; current empty uses "A1" and saves nothing.
     */
    public final String refreshIds(DeviceInfo2 deviceInfo) {
        String oaid = "";
        String mac_addr = "";
        String androidId = "";
        String cuid = "";
        boolean needSave = false;

        // 1. 刷新IMEI
        oaid = DeviceIdentifiers.getImei(context);
        if (TextUtils.isEmpty(oaid)) {
            // A stored null also becomes "" here.
            oaid = !TextUtils.isEmpty(DeviceInfo2.getImei(deviceInfo)) ?
                    DeviceInfo2.getImei(deviceInfo) : "";
        } else if (!TextUtils.equals(oaid, DeviceInfo2.getImei(deviceInfo))) {
            DeviceInfo2.setImei(deviceInfo, oaid);
            needSave = true;
        }

        // 2. 刷新MAC地址
        mac_addr = DeviceIdentifiers.getMacAddress(context);
        if (TextUtils.isEmpty(mac_addr)) {
            mac_addr = !TextUtils.isEmpty(DeviceInfo2.getMacAddr(deviceInfo)) ?
                    DeviceInfo2.getMacAddr(deviceInfo) : "";
        } else if (!TextUtils.equals(mac_addr, DeviceInfo2.getMacAddr(deviceInfo))) {
            DeviceInfo2.setMacAddr(deviceInfo, mac_addr);
            needSave = true;
        }

        // 3. 刷新Android ID
        androidId = DeviceIdentifiers.getAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = !TextUtils.isEmpty(DeviceInfo2.getAndroidId(deviceInfo)) ?
                    DeviceInfo2.getAndroidId(deviceInfo) : "";
        } else if (!TextUtils.equals(androidId, DeviceInfo2.getAndroidId(deviceInfo))) {
            DeviceInfo2.setAndroidId(deviceInfo, androidId);
            needSave = true;
        }

        // 4. 刷新CUID
        cuid = DeviceIdentifiers.getCuid(context);
        if (TextUtils.isEmpty(cuid)) {
            cuid = !TextUtils.isEmpty(DeviceInfo2.getCuid(deviceInfo)) ?
                    DeviceInfo2.getCuid(deviceInfo) : "";
        } else if (!TextUtils.equals(cuid, DeviceInfo2.getCuid(deviceInfo))) {
            DeviceInfo2.setCuid(deviceInfo, cuid);
            needSave = true;
        }

        // 5. 构建结果
        String result = hashAllIds(oaid, mac_addr, androidId, cuid);

        // 6. 异步保存（如果发生变化）
        if (needSave) {
            // Only when some fresh non-empty value differed from the record.
            saveDeviceInfoAsync(context, deviceInfo);
        }

        return result;
    }

    /**
     * 设备信息数据类
     * <p>
     * 包含设备唯一标识的各种格式，支持序列化和反序列化
     * 实现Comparable接口，按时间戳比较
     * </p>
     */
    public static class DeviceInfo2 implements Comparable<DeviceInfo2> {

        /**
         * IMEI
         */
        public String imei;

        /**
         * MAC地址
         */
        public String macAddr;

        /**
         * Android ID
         */
        public String androidId;

        /**
         * 设备序列号
         */
        public String serial;

        /**
         * CUID
         */
        public String cuid;

        /**
         * Not set by createDeviceInfo; collectDeviceInfo sets it to the current package, and parse
         * rejects records where it is empty.
         */
        public String pkgName;


        /**
         * 设备ID
         */
        public String deviceId;

        /**
         * Base64编码的设备ID
         */
        public String deviceIdBase;

        /**
         * 云设备ID
         */
        public String cloudId;

        /**
         * 数据结构版本
         */
        public int version = 3;

        /**
         * 数据创建时间戳
         */
        public long timestamp;

        /**
         * 从JSON字符串解析设备信息
         *
         * @param json JSON格式的设备信息字符串
         * @return 解析成功的DeviceInfo2对象，失败返回null
         */
        public static DeviceInfo2 parse(String json) {
            if (TextUtils.isEmpty(json)) {
                return null;
            }

            try {
                // optString gives "" for missing keys and optInt/optLong give 0, so a record
                // without "ver" gets version 0 rather than 3, and a missing timestamp becomes 0,
                // which fillMissingFields later replaces.
                JSONObject obj = new JSONObject(json);
                String deviceId = obj.optString("deviceId");
                String deviceIdBase = obj.optString("deviceId_base");
                String cloudId = obj.optString("cloudId");

                String imei = obj.optString("imei");
                String macAddr = obj.optString("mac_addr");
                String androidId = obj.optString("androidId");
                String serial = obj.optString("serial");
                String cuid = obj.optString("cuid");

                int ver = obj.optInt("ver");
                String pkgName = obj.optString("pkgName");
                long timestamp = obj.optLong("timestamp");

                // These three are required; the other fields may be empty.
                if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(deviceIdBase)) {
                    return null;
                }

                DeviceInfo2 info = new DeviceInfo2();
                info.deviceId = deviceId;
                info.deviceIdBase = deviceIdBase;
                info.cloudId = cloudId;

                info.imei = imei;
                info.macAddr = macAddr;
                info.androidId = androidId;
                info.serial = serial;
                info.cuid = cuid;

                info.version = ver;
                info.pkgName = pkgName;
                info.timestamp = timestamp;
                return info;

            } catch (JSONException e) {
                // Malformed JSON is printed and the method returns null.
                e.printStackTrace();
            }

            return null;
        }

        /**
         * 将设备信息转换为JSON字符串
         *
         * @return JSON格式的设备信息
         */
        public String toJson() {

            // Keys must match parse, including "deviceId_base", "mac_addr" and "ver", which differ
            // from the field names. Android's JSONObject.put with a null value drops the key, and
            // parse then reads the field as "".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("deviceId_base", deviceIdBase);
                jsonObject.put("cloudId", cloudId);

                jsonObject.put("imei", imei);
                jsonObject.put("mac_addr", macAddr);
                jsonObject.put("androidId", androidId);
                jsonObject.put("serial", serial);
                jsonObject.put("cuid", cuid);

                jsonObject.put("ver", version);
                jsonObject.put("pkgName", pkgName);
                jsonObject.put("timestamp", timestamp);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return jsonObject.toString();
        }

        /**
         * 获取云设备ID
         *
         * @return 云设备ID
         */
        public static String getCloudId(DeviceInfo2 object) {
            // The static accessors take the record explicitly, and a null record throws
            // NullPointerException; the setters return the value they assign.
            return object.cloudId;
        }

        /**
         * 设置云设备ID
         *
         * @param cloudId 云设备ID
         * @return 设置后的云设备ID
         */
        public static String setCloudId(DeviceInfo2 object, String cloudId) {
            return object.cloudId = cloudId;
        }

        /**
         * 获取设备ID
         *
         * @return 设备ID
         */
        public static String getDeviceId(DeviceInfo2 object) {
            return object.deviceId;
        }

        /**
         * 获取数据时间戳
         *
         * @return 时间戳
         */
        public static long getTimestamp(DeviceInfo2 object) {
            return object.timestamp;
        }

        /**
         * 设置数据时间戳
         *
         * @param timestamp 时间戳
         * @return 设置后的时间戳
         */
        public static long setTimestamp(DeviceInfo2 object, long timestamp) {
            return object.timestamp = timestamp;
        }

        /**
         * 设置设备ID
         *
         * @param deviceId 设备ID
         * @return 设置后的设备ID
         */
        public static String setDeviceId(DeviceInfo2 object, String deviceId) {
            return object.deviceId = deviceId;
        }

        /**
         * 设置Base64编码的设备ID
         *
         * @param deviceIdBase Base64编码的设备ID
         * @return 设置后的Base64设备ID
         */
        public static String setDeviceIdBase(DeviceInfo2 object, String deviceIdBase) {
            return object.deviceIdBase = deviceIdBase;
        }

        /**
         * 获取IMEI
         *
         * @return IMEI
         */
        public static String getImei(DeviceInfo2 object) {
            return object.imei;
        }

        /**
         * 设置IMEI
         *
         * @param imei IMEI
         * @return 设置后的IMEI
         */
        public static String setImei(DeviceInfo2 object, String imei) {
            return object.imei = imei;
        }

        /**
         * 获取MAC地址
         *
         * @return MAC地址
         */
        public static String getMacAddr(DeviceInfo2 object) {
            return object.macAddr;
        }

        /**
         * 设置MAC地址
         *
         * @param macAddr MAC地址
         * @return 设置后的MAC地址
         */
        public static String setMacAddr(DeviceInfo2 object, String macAddr) {
            return object.macAddr = macAddr;
        }

        /**
         * 获取Android ID
         *
         * @return Android ID
         */
        public static String getAndroidId(DeviceInfo2 object) {
            return object.androidId;
        }

        /**
         * 设置Android ID
         *
         * @param androidId Android ID
         * @return 设置后的Android ID
         */
        public static String setAndroidId(DeviceInfo2 object, String androidId) {
            return object.androidId = androidId;
        }

        /**
         * 获取CUID
         *
         * @return CUID
         */
        public static String getCuid(DeviceInfo2 object) {
            return object.cuid;
        }

        /**
         * 设置CUID
         *
         * @param cuid CUID
         * @return 设置后的CUID
         */
        public static String setCuid(DeviceInfo2 object, String cuid) {
            return object.cuid = cuid;
        }

        /**
         * 设置包名
         *
         * @param pkgName 包名
         * @return 设置后的包名
         */
        public static String setPkgName(DeviceInfo2 object, String pkgName) {
            return object.pkgName = pkgName;
        }

        /**
         * 获取设备序列号
         *
         * @return 设备序列号
         */
        public static String getSerial(DeviceInfo2 object) {
            return object.serial;
        }

        /**
         * 设置设备序列号
         *
         * @param serial 设备序列号
         * @return 设置后的设备序列号
         */
        public static String setSerial(DeviceInfo2 object, String serial) {
            return object.serial = serial;
        }

        /**
         * 比较两个设备信息对象
         * 基于时间戳进行比较
         */
        @Override
        public int compareTo(DeviceInfo2 other) {
            // Orders by ascending timestamp; Long.compare avoids the overflow a subtraction could
            // cause.
            return Long.compare(timestamp, other.timestamp);
        }

        @Override
        public String toString() {
            // Lists every identifier; collectDeviceInfo logs it when a new record is generated and
            // debug logging is on.
            return "[imei: " + imei + ", mac_addr: " + macAddr + ", androidId: " + androidId +
                    ", serial: " + serial + ", cuid: " + cuid + ", deviceId: " + deviceId +
                    ", base64 deviceId: " + deviceIdBase + ", cloudId: " + cloudId+ ", version: " + version +
                    ", pkgName: " + pkgName +", timestamp: " + timestamp + "]";

        }

    }


    /**
     * 延迟3秒上报无效ID
     *
     * @param qyid 无效的设备ID
     */
    public static void reportInvalidId(String qyid) {
        // A main-looper Handler lets this be called from any thread; after 3000 ms the generated
        // ID is sent under the key "qyid_opt".
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Map<String, String> errInfoMap = new HashMap<>();
                errInfoMap.put("qyid_opt", qyid);
                ErrorReporter.report(new Exception("INVALID_QYID_OPT"), "INVALID_QYID_OPT", errInfoMap);

            }
        }, 3000);
    }


}
