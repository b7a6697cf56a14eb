/*
 * Obtains the device OAID through OaidProvider and keeps the merged result in the shared static
 * oaidInfo. getOaid first checks PrivacyApi licensing. fetchOaid then serves the cached or
 * persisted value, or asks fetchOaidInner for a live fetch, which moves off the main thread before
 * reaching getOaidAuto. getOaidAuto chooses between a direct provider fetch and the SDK-backed
 * helper path, based on useEarlyFetch and the process name. buildOaidParams bundles the result
 * with device and certificate details.
 */
package app.device3;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import app.log3.Logger2;
import device.info.PrivacyApi;

import app.common.AppInfoUtil;
import app.core.DeviceInfo2;
import app.common.ExecutorHolder;

import java.util.HashMap;
import java.util.Map;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.util.oaid.OaidInfo;
import org.velreren.video.util.oaid.OaidProvider;
import org.velreren.video.util.oaid.OaidService;

public class OaidHelper {
    /**
     * Merged OAID state shared by every fetch path. The fetch methods create it lazily, and
     * fetchOaid replaces it when persisted info holds an OAID.
     */
    public static volatile OaidInfo oaidInfo;
    /**
     * A single provider, created on the first getOaidHelper call. Only that first call's flag
     * decides whether initSdk ran.
     */
    public static volatile OaidProvider oaidFetcher;
    /**
     * Set by getOaidAuto and not cleared in this class. Once it is true, later calls that find a
     * non-empty cached OAID return it directly.
     */
    public static volatile boolean fetchingOaid;

    /**
     * Lets loadOaidLibrary skip the load after one success.
     */
    public static volatile boolean libraryLoaded = false;
    /**
     * Stays -1 until setOaidSdkStatus is called, and is reported as diy_oaid_sdk_status.
     */
    public static int oaidSdkStatus = -1;

    /**
     * When true, shouldFetchOaid refuses every live fetch.
     */
    public static boolean oaidDisabled = false;

    public static boolean useEarlyFetch = true;

    /**
     * Calling this can itself start an OAID fetch through getOaid and certificate loading through
     * getCertMd5. stime is epoch milliseconds as text.
     */
    public static Map<String, String> buildOaidParams(Context context, String from) {
        Map<String, String> params = new HashMap<>(13);

        params.put("u", app.info.DeviceInfo2.getQyid(context));
        params.put("p1", "2_22_222");

        params.put("stime", System.currentTimeMillis() + "");

        params.put("model", Uri.encode(DeviceInfo2.getDeviceModel()));
        params.put("osv", Build.VERSION.RELEASE);
        // Empty when the app is unlicensed or when the fetch was handed to a background thread.
        params.put("oaid", getOaid(context));

        params.put("diy_before_fetch", from);
        params.put("diy_oaid_sdk_status", getOaidSdkStatus() + "");

        params.put("diy_cert_md5", CertificateHelper.getCertMd5(context));
        params.put("sdkv", "3.5.6");
        params.put("diy_app_pkg", context.getPackageName()); // 当前应用的包名
        params.put("diy_factory", Build.MANUFACTURER);
        params.put("v", AppInfoUtil.getAppVersion(context));
        return params;
    }

    /**
     * Looks in order at the in-memory value, the info persisted by OaidProvider.loadOaidInfo, and
     * a live fetch if shouldFetchOaid allows one; otherwise returns empty.
     */
    public static synchronized String fetchOaid(Context context, String ext) {
        if (oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
            return oaidInfo.oaid;
        }
        OaidInfo info = OaidProvider.loadOaidInfo(context);
        if (info != null && !TextUtils.isEmpty(info.oaid)) {
            oaidInfo = info;
            // For this caller a persisted hit also triggers a refresh, but the persisted value is
            // returned without waiting for it.
            if ("OaidUtil_Not_Early_Fetch".equals(ext)) {
                fetchOaidInner(context, ext);
            }
            return info.oaid;
        }
        if (shouldFetchOaid(context, info)) {
            return fetchOaidInner(context, ext);
        }
        return "";
    }

    /**
     * On the main thread it submits getDeviceOaid to the shared executor and returns empty at
     * once, so the value only shows up on a later call. Other threads fetch synchronously.
     */
    public static String fetchOaidInner(Context context, String from) {
        if (Logger2.isDebug()) {
            Logger2.log("QyContext_IQSDK_DeviceId", "fetchOaidInner#from:", from);
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // 主线程，捞到后台去获取
            ExecutorHolder.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    OaidHelper.getDeviceOaid(context);
                }
            });
            return "";
        }
        return getOaidAuto(context);
    }

    public static synchronized String getOaid(Context context) {
        if (!PrivacyApi.isLicensed()) {
            // 没有license，直接返回空
            if (Logger2.isDebug()) {
                Logger2.e("QyContext_IQSDK_DeviceId", "getOaid NOT licensed");
            }
            return "";
        }
        return fetchOaid(context, "OaidUtil_Not_Early_Fetch");
    }

    /**
     * Uses the provider without SDK init, hands it the current merged info and merges the result
     * back. Any exception is printed and yields empty, even if oaidInfo already held a value.
     */
    public static String fetchOaidDirect(Context context) {
        String oaid = "";
        OaidProvider helper = getOaidHelper(context, false);
        try {
            if (oaidInfo == null) {
                oaidInfo = new OaidInfo();
            }

            OaidInfo newInfo = helper.fetchOaid(context, oaidInfo);
            // 合并
            oaidInfo.merge(newInfo);
            oaid = oaidInfo.oaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    /**
     * Synchronized so that concurrent first callers share one provider.
     */
    public static synchronized OaidProvider getOaidHelper(Context context, boolean initSdk) {
        if (oaidFetcher == null) {
            oaidFetcher = new OaidProvider(context);
            if (initSdk) {
                oaidFetcher.initSdk();
            }
        }
        return oaidFetcher;
    }

    /**
     * Reads the provider's info only when the SDK reports it loaded. Otherwise it returns empty
     * and, if exitOnFail is set, stops OaidService within this package.
     */
    public static String fetchOaidFromHelper(Context context, boolean exitOnFail) {
        OaidProvider helper = getOaidHelper(context, true);
        String oaid = "";
        if (helper.isSdkLoaded()) {
            OaidInfo fetchedInfo = helper.getOaidInfo();

            if (oaidInfo == null) {
                oaidInfo = new OaidInfo();
            }

            oaidInfo.merge(fetchedInfo);
            oaid = oaidInfo.oaid;
        } else if (exitOnFail) {
            stopOaidService(context);
        }
        return oaid;
    }

    public static int getOaidSdkStatus() {
        return oaidSdkStatus;
    }

    public static void setOaidSdkStatus(int status) {
        OaidHelper.oaidSdkStatus = status;
    }

    /**
     * Example: with useEarlyFetch true, a process named after the package plus :plugin1 takes the
     * helper path and stops the service on failure, while any other process fetches directly. With
     * it false, the helper path runs without stopping the service.
     */
    public static synchronized String getOaidAuto(Context context) {
        if (fetchingOaid && oaidInfo != null && !TextUtils.isEmpty(oaidInfo.oaid)) {
            // 已经在获取OAID了，并且当前已经有了，直接返回
            return oaidInfo.oaid;
        }
        fetchingOaid = true;

        if (useEarlyFetch) {
            if (isPluginProcess(context)) {
                return fetchOaidFromHelper(context, true);
            }
            return fetchOaidDirect(context);
        }
        return fetchOaidFromHelper(context, false);
    }

    /**
     * Compares PrivacyApi.getCachedDeviceId with the package name plus :plugin1; for package
     * com.a.b, a value of com.a.b:plugin1 matches.
     */
    public static boolean isPluginProcess(Context context) {
        String name = PrivacyApi.getCachedDeviceId(context);
        String plugin1Name = context.getPackageName() + ":plugin1";
        return TextUtils.equals(name, plugin1Name);
    }

    /**
     * Timing serves only the debug log. A failure is printed and leaves libraryLoaded false, so a
     * later call tries the load again.
     */
    public static void loadOaidLibrary() {
        try {
            if (!libraryLoaded) {
                long start = System.currentTimeMillis();
                System.loadLibrary("msaoaidsec");
                long loadTime = System.currentTimeMillis() - start;
                libraryLoaded = true;
                if (Logger2.isDebug()) {
                    Logger2.log("QyContext_IQSDK_DeviceId", "loadLibrary, ts=", loadTime, " thread:", Thread.currentThread(), " stack:", Log.getStackTraceString(new Exception("oaid.loadLibrary")));
                }
            }
        } catch (Throwable t) {
            ExceptionUtils.printStackTrace(t);
        }
    }

    /**
     * The disable flag is checked first, then null info allows a fetch, then force-fetch mode,
     * then the provider's sign-change check on the existing info.
     */
    public static boolean shouldFetchOaid(Context context, OaidInfo info) {
        if (oaidDisabled) {
            return false;
        }
        if (info == null) {
            return true;
        }
        if (DeviceInfo2.isForceFetchMode()) {
            return true;
        }
        return info.isSdkSignChanged(context);
    }

    public static void stopOaidService(Context context) {
        Intent intent = new Intent(context, OaidService.class);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    /**
     * Task body that fetchOaidInner submits from the main thread.
     */
    public static String getDeviceOaid(Context context) {
        return getOaidAuto(context);
    }
}
