package com.norvabex.cupid;

import android.content.Context;
import android.util.Log;

import com.norvabex.cupid.constant.AdCardEvent;
import com.norvabex.cupid.constant.CupidClientType;
import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidMemberParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;
import com.norvabex.cupid.utils.CupidReflection;
import com.norvabex.cupid.utils.CupidUtils;
import com.norvabex.cupid.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Cupid android sdk.
 *
 */
public class Cupid {
    /**
     * Equal to TAG followed by JAR_VERSION, written out. Changing either constant does not update
     * this one.
     */
    private static final String LOG_TAG = "[CUPID]" + "013";
    private static final String TAG = "[CUPID]";
    private static final String JAR_VERSION = "013";
    private static final String HOSTS_PATH = "/system/etc/hosts";
    private static final String BAIDU_BOX = "com.baidu.searchbox";

    /**
     * Written only by the thread in checkAdDomainMapped and never reset. Once true it stays true
     * for the life of the process.
     */
    private static volatile boolean adDomainMapped = false;
    /**
     * Set only by initialise. createCupid and the AAID thread in setSdkStatus read it, so
     * initialise must run before them.
     */
    private static Context context_ = null;

    /**
     * Starts a background thread and returns at once. The thread scans the hosts file for a line
     * containing the server domain and sets adDomainMapped when it finds one. Every failure only
     * logs and leaves the flag as it was.
     */
    private static void checkAdDomainMapped() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String serverDomain_;
                // Throwable rather than UnsatisfiedLinkError, so any failure of the native lookup
                // ends the scan instead of escaping the thread.
                try {
                    serverDomain_ = CupidJni.jniGetServerDomain();
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "error, jniGetServerDomain failed.");
                    serverDomain_ = "";
                }
                // String.contains("") is true, so an empty domain would match the first line read.
                // The scan stops here instead.
                if (serverDomain_.equals("")) {
                    return;
                }

                FileReader fileReader = null;
                BufferedReader bufferedReader = null;
                try {
                    fileReader = new FileReader(HOSTS_PATH);
                    bufferedReader = new BufferedReader(fileReader);

                    String line;
                    while ((line = bufferedReader.readLine()) != null) {
                        // Substring match on lines with no '#' anywhere. A domain on a
                        // commented-out line, or on a line with a trailing comment, is ignored. A
                        // longer host name that contains the domain also counts.
                        if (line.contains(serverDomain_) && !line.contains("#")) {
                            adDomainMapped = true;
                            break;
                        }
                    }
                } catch (FileNotFoundException e) {
                    Log.e(LOG_TAG, "error, host file not found.");
                } catch (IOException e) {
                    Log.e(LOG_TAG, "error, read host file failed.");
                } catch (Throwable e) {
                    Log.e(LOG_TAG, "error, unknown exception.");
                } finally {
                    try {
                        if (fileReader != null) {
                            fileReader.close();
                        }
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }).start();
    }

    /**
     * Creates cupid instance.
     *
     * @param params
     * @throws UnsatisfiedLinkError
     */
    public static void createCupid(CupidInitParam params) throws UnsatisfiedLinkError {
        // Device identifiers are read from context_ only for client types other than these three.
        // The three listed always send empty strings.
        if (params.getClientType() != CupidClientType.CLIENT_TYPE_GPHONE.value()
                && params.getClientType() != CupidClientType.CLIENT_TYPE_GTV.value()
                && params.getClientType() != CupidClientType.CLIENT_TYPE_TVSTICK.value()) {
            params.setImei(DeviceInfo.getImei(context_));
            params.setAndroidId(DeviceInfo.getAndroidId(context_));
        } else { // CLIENT_TYPE_GPHONE, CLIENT_TYPE_GTV, CLIENT_TYPE_TVSTICK
            params.setImei("");
            params.setAndroidId("");
        }

        // Only UnsatisfiedLinkError is caught, and it is rethrown. A failed native create
        // therefore never reaches the hosts scan or the receiver registration below.
        try {
            CupidJni.jniCreateCupid(params);

            // Builds the JSON text by hand. For example, with agent "Dalvik/2.1.0" and the
            // BAIDU_BOX package absent, the result is {"android_ua":"Dalvik/2.1.0"}. The second
            // key is added only when that package is installed.
            String sdkStatus = "{\"android_ua\":\"" + System.getProperty("http.agent", "") + "\"";
            if (DeviceInfo.isAppInstalled(context_, BAIDU_BOX)) {
                sdkStatus = sdkStatus + ", \"baidu_box_installed\":\"1\"";
            }
            sdkStatus = sdkStatus + "}";
            CupidJni.jniSetSdkStatus(sdkStatus);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "createCupid called failed.");
            throw (e);
        }

        // Both steps run only after the native create and status call returned normally.
        checkAdDomainMapped();
        CupidReflection.registAppStateReceiver();
    }

    /**
     * Delete local cached file for a wonder object.
     *
     * @param wonderId Wonder object id.
     */
    public static void deleteOfflineAds(String wonderId) {
        CupidJni.jniDeleteOfflineAds(wonderId);
    }

    /**
     * Deregister a cupid data delegate.
     *
     * @param type Data type id.
     * @param requestId Delegate to deregister.
     */
    public static void deregisterCupidDataDelegate(int type, ICupidDataDelegate requestId) {
        try {
            CupidJni.jniDeregisterCupidDataDelegate(type, requestId);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "deregisterCupidDataDelegate called failed.");
        }
    }

    /**
     * Deregister Json Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - Json delegate callback interface.
     */
    public static void deregisterJsonDelegate(int adId, int requestId, IAdJsonDelegate delegate) {
        try {
            CupidJni.jniDeregisterJsonDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Deregister ObjectApp Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - ObjectApp delegate callback interface.
     */
    public static void deregisterObjectAppDelegate(int adId, int requestId,
            IAdObjectAppDelegate delegate) {
        try {
            CupidJni.jniDeregisterObjectAppDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Deregister Object Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - Object delegate callback interface.
     */
    public static void deregisterObjectDelegate(int adId, int requestId,
            IAdObjectDelegate delegate) {
        try {
            CupidJni.jniDeregisterObjectDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Destroys cupid instance.
     */
    public static void destroyCupid() {
        try {
            CupidJni.jniDestroyCupid();
        } catch (UnsatisfiedLinkError e) {
        } finally {
            // The receiver is unregistered even when the native destroy is unavailable.
            CupidReflection.unRegistAppStateReceiver();
        }
    }

    /**
     * 获取广告附加信息.
     *
     * @param adId 广告Id.
     * @return 广告信息.
     */
    public static String getAdExtraInfo(int adId) {
        // Returns an empty string, not null, when the native method is unavailable.
        String info = "";
        try {
            info = CupidJni.jniGetAdExtraInfo(adId);
        } catch (UnsatisfiedLinkError e) {
        }
        return info;
    }

    /**
     * Get Ad info data by adZoneId.
     *
     * @param pageId Page id.
     * @param requestId Request id.
     * @param adZoneId Ad zone id.
     * @param duration Time slice.
     * @param data Properties.
     * @return Ad info data.
     */
    public static String getAdInfoByAdZoneId(int pageId, int requestId, long adZoneId,
            String duration, String data) {
        String info = "";
        try {
            info = CupidJni.jniGetAdInfoByAdZoneId(pageId, requestId, adZoneId, duration, data);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getAdInfoByAdZoneId called failed.");
        }
        return info;
    }

    /**
     * Returns the native global config, or an empty string if the native method is unavailable.
     */
    public static String getCupidGlobalConfig() {
        String config = "";
        try {
            config = CupidJni.jniGetCupidGlobalConfig();
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getCupidGlobalConfig called failed.");
        }
        return config;
    }

    /**
     * Get cupid info for a key.
     *
     * @return cupid info.
     */
    public static String getCupidInfo(String key) {
        String info = "";
        try {
            info = CupidJni.jniGetCupidInfo(key);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getCupidInfo called failed.");
        }
        return info;
    }

    /**
     * Get log exported by cupid.
     *
     * @return log data.
     */
    public static String getExportLog() {
        String log = "";
        try {
            log = CupidJni.jniGetExportLog();
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getExportLog called failed.");
        }
        return log;
    }

    /**
     * Get the request append string.
     *
     * @return the request append string.
     */
    public static String getRequestAppendString() {
        // Class and method are looked up by name.
        try {
            // Looked up by reflection. A missing class or method, or a failing invocation, is
            // caught below and yields an empty string.
            Class<?> scClass = Class.forName("com.norvabex.ads.internal.common.SCHelper");
            Method m = scClass.getDeclaredMethod("gda");
            // String.valueOf turns a null result into the text "null", which is then encoded like
            // any other value.
            String gda = String.valueOf(m.invoke(null));
            return CupidUtils.base64EncodeUrlSafe(gda);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取SDK版本.
     *
     * @return SDK 版本号.
     */
    public static String getSdkVersion() {
        // This placeholder is returned as it is when the native method is unavailable.
        String version = "__CUPID_SDK_VERSION__";
        try {
            version = CupidJni.jniGetSdkVersion();
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getSdkVersion called failed.");
        }
        return version;
    }

    /**
     * Same native lookup as checkAdDomainMapped, but only UnsatisfiedLinkError is caught here.
     * Returns an empty string on that failure.
     */
    public static String getServerDomain() {
        String serverDomain_ = "";
        try {
            serverDomain_ = CupidJni.jniGetServerDomain();
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "getServerDomain called failed.");
        }
        return serverDomain_;
    }

    /**
     * Init CupidEpisode.
     *
     * @param episode - Cupid new object episode parameters.
     * @return Return requestId value, 0 on failure.
     */
    public static int initCupidEpisode(CupidEpisodeParam episode) {
        int requestId = 0;
        try {
            requestId = CupidJni.jniInitCupidEpisode(episode);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "initCupidEpisode call failed.");
        }
        return requestId;
    }

    /**
     * Init page.
     *
     * @param page - Page metadata.
     * @return Return pageId value, used to identify the page mapped to cupid.
     */
    public static int initCupidPage(CupidPageParam page) {
        // Stays 0 when the native method is unavailable.
        int pageId = 0;
        try {
            pageId = CupidJni.jniInitCupidPage(page);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "initCupidPage called failed.");
        }

        return pageId;
    }

    /**
     * Load all libs of cupidsdk.
     *
     * @param paths - dictionary with .so name as key and absolute full path as the value.
     * @return The result of load cupid libs.
     */
    public static boolean loadAllLibCupid(Map<String, String> paths) {
        // Rejects null and empty maps before any native loading. Any other content goes to
        // CupidJni unchecked.
        if (paths == null || paths.isEmpty()) {
            Log.e(LOG_TAG, "loadAllLibCupid: load cupid failed. path is null");
            return false;
        }

        return CupidJni.loadAllLibCupid(paths);
    }

    /**
     * Notify a cupid callback.
     *
     * @param type Data type id.
     * @param requestId Delegate id.
     */
    public static void notifyCupidCallback(int type, int requestId) {
        try {
            CupidJni.jniNotifyCupidCallback(type, requestId);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "notifyCupidCallback called failed.");
        }
    }

    /**
     * Set request error value.
     *
     * @param pageId page id.
     * @param requestId request id.
     * @param errorCode Error Code when request ad.
     */
    public static void notifyCupidErrorAds(int pageId, int requestId, String errorCode) {
        try {
            CupidJni.jniNotifyCupidErrorAds(pageId, requestId, errorCode);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "notifyCupidErrorAds called failed.");
        }
    }

    /**
     * Handle ad card event.
     *
     * @param pageId Page id.
     * @param cardEvent Ad card event.
     */
    public static void onAdCardEvent(int pageId, AdCardEvent cardEvent) {
        try {
            // A null cardEvent throws NullPointerException here, outside the caught error type.
            CupidJni.jniOnAdCardEvent(pageId, cardEvent.value());
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnAdCardEvent called failed.");
        }
    }

    /**
     * Ad set display state.
     *
     * @param pageId Page id
     * @param requestId Request id.
     * @param adZoneId Ad zone id.
     * @param duration Time slice.
     * @param data Properties.
     */
    public static void onAdCardShow(int pageId, int requestId, long adZoneId, String duration,
            String data) {
        try {
            CupidJni.jniOnAdCardShow(pageId, requestId, adZoneId, duration, data);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "onAdCardShow called failed.");
        }
    }

    /**
     * On common ad event.
     *
     * @param adId Ad id.
     * @param adEvent Common ad event.
     */
    public static void onAdEvent(int adId, int adEvent) {
        try {
            CupidJni.jniOnAdEvent(adId, adEvent);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnAdEvent call failed.");
        }
    }

    /**
     * Ad event occurred.
     *
     * @param event Ad event type.
     * @param pageId Page Id.
     * @param requestId Request Id.
     * @param adZoneId Ad zone id.
     * @param duration Time slice.
     * @param data Properties.
     */
    public static void onAdEventByAdZoneId(int event, int pageId, int requestId, long adZoneId,
            String duration, String data) {
        try {
            CupidJni.jniOnAdEventByAdZoneId(event, pageId, requestId, adZoneId, duration, data);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "onAdEventByAdZoneId called failed.");
        }
    }

    /**
     * Telling sdk something happened to a creative.
     *
     * @param adId Ad id.
     * @param eventType event type.
     * @param requestIndex Request index.
     * @param url Click url.
     */
    public static void onCreativeEvent(int adId, int eventType, int requestIndex, String url) {
        try {
            CupidJni.jniOnCreativeEvent(adId, eventType, requestIndex, url);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnCreativeEvent called failed.");
        }
    }

    /**
     * Telling sdk something happened to a vv.
     *
     * @param vvId VV id.
     * @param eventType Event type.
     */
    public static void onVVEvent(int vvId, int eventType) {
        try {
            CupidJni.jniOnVVEvent(vvId, eventType);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnVVEvent called failed.");
        }
    }

    /**
     * Register a cupid data delegate.
     *
     * @param type - Data type id.
     * @param requestId - Delegate to register.
     * @return Result of the native registration, 0 if the delegate is null or the call failed.
     */
    public static int registerCupidDataDelegate(int type, ICupidDataDelegate requestId) {
        // A null delegate never reaches native code. The 0 returned is the same value as for a
        // failed link.
        if (requestId == null) {
            Log.e(LOG_TAG, "registerCupidDataDelegate delegate is null!");
            return 0;
        }

        int errorCode = 0;
        try {
            errorCode = CupidJni.jniRegisterCupidDataDelegate(type, requestId);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "registerCupidDataDelegate called failed.");
        }
        return errorCode;
    }

    /**
     * Register Json Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - Json delegate callback interface.
     */
    public static void registerJsonDelegate(int adId, int requestId, IAdJsonDelegate delegate) {
        try {
            CupidJni.jniRegisterJsonDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Register ObjectApp Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - objectApp delegate callback interface.
     */
    public static void registerObjectAppDelegate(int adId, int requestId,
            IAdObjectAppDelegate delegate) {
        try {
            CupidJni.jniRegisterObjectAppDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Register Object Delegate with OOAD.
     *
     * @param adId Ad id.
     * @param requestId request id.
     * @param delegate - object delegate callback interface.
     */
    public static void registerObjectDelegate(int adId, int requestId, IAdObjectDelegate delegate) {
        try {
            CupidJni.jniRegisterObjectDelegate(adId, requestId, delegate);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Trigger ad request.
     *
     * @param vvId VV id.
     */
    public static void requestAd(int vvId) {
        try {
            CupidJni.jniRequestAd(vvId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Set member status to sdk.
     *
     * @param memberParams Member parameters.
     * @return Whether the native call succeeded.
     */
    public static boolean setMemberStatus(CupidMemberParam memberParams) {
        // Becomes false only on UnsatisfiedLinkError. No native result is inspected.
        boolean isSuccess = true;
        try {
            // A null memberParams throws NullPointerException, which this method does not catch.
            CupidJni.jniSetMemberStatus(memberParams.getVip(), memberParams.getPassportId(),
                    memberParams.getPassportCookie());

            // update user property to sdk if need
            String property = memberParams.getUserProperty();
            // The user property goes through the same jniSetSdkStatus call as setSdkStatus, and
            // only when it is non-empty. It is skipped if jniSetMemberStatus fails to link.
            if (property != null && !property.equals("")) {
                CupidJni.jniSetSdkStatus(property);
            }
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "setMemberStatus called failed.");
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Passes the routines to native code. Only UnsatisfiedLinkError is caught and logged.
     */
    public static void setPlayRoutines(CupidPlayRoutines playRoutine) {
        try {
            CupidJni.jniSetPlayRoutines(playRoutine);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "setPlayRoutines called failed.");
        }
    }

    /**
     * Set sdk status.
     *
     * @param property Sdk system properties.
     */
    public static void setSdkStatus(String property) {
        try {
            // A null or empty property is dropped before any native call.
            if (property == null || property.length() == 0) {
                return;
            }

            // Fetch the AAID on a separate thread.
            String taiwanDefaultRegex = ".*locale.*tw_.*";
            // Pattern.matches needs the whole string to match, and '.' does not cross line breaks.
            // The match is case-sensitive. For example, "locale=tw_x" matches, while "locale=TW_x"
            // and any property containing a newline do not.
            if (Pattern.matches(taiwanDefaultRegex, property)) {
                // The AAID is sent from its own thread, outside this try block. No order is
                // guaranteed between it and the property sent below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String aaid = DeviceInfo.getAAID(context_);
                        // A null or empty AAID sends nothing.
                        if (aaid == null || aaid.length() == 0) {
                            return;
                        }
                        try {
                            CupidJni.jniSetSdkStatus(aaid);
                        } catch (UnsatisfiedLinkError e) {
                            Log.e(LOG_TAG, "setSdkStatus called failed.");
                        }
                    }
                }).start();
            }

            CupidJni.jniSetSdkStatus(property);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "setSdkStatus called failed.");
        }
    }

    /**
     * Shut down an episode.
     *
     * @param vvId VV id.
     */
    public static void shutDownCupidEpisode(int vvId) {
        try {
            CupidJni.jniShutDownCupidEpisode(vvId);
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * Uninit page.
     *
     * @param pageId Page id.
     */
    public static void uninitCupidPage(int pageId) {
        try {
            CupidJni.jniUninitCupidPage(pageId);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "uninitCupidPage called failed.");
        }
    }

    /**
     * Update ad progress to sdk.
     *
     * @param adId Ad id.
     * @param offset Progress offset.
     */
    public static void updateAdProgress(int adId, int offset) {
        try {
            CupidJni.jniUpdateAdProgress(adId, offset);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniUpdateAdProgress call failed.");
        }
    }

    /**
     * Update VV progress to sdk.
     *
     * @param vvId VV id.
     * @param vvProgress Progress value.
     * @param isForward Whether or not to skip forward.
     */
    public static void updateVVProgress(int vvId, int vvProgress, boolean isForward) {
        try {
            CupidJni.jniUpdateVVProgress(vvId, vvProgress, isForward);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniUpdateVVProgress call failed.");
        }
    }

    /**
     * AD event happened.
     *
     * @param adId Ad id.
     * @param type AD event type.
     * @param properties Json string for ad data that corresponds to the event callback.
     */
    public static void onAdEvent(int adId, int type, String properties) {
        try {
            CupidJni.jniOnAdEventWithProperties(adId, type, properties);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnAdEventWithProperties call failed.");
        }
    }

    /**
     * VV event happened.
     *
     * @param vvId VV id.
     * @param type VV event type.
     * @param properties Json string for ad data that corresponds to the event callback.
     */
    public static void onVVEvent(int vvId, int type, String properties) {
        try {
            CupidJni.jniOnVVEventWithProperties(vvId, type, properties);
        } catch (UnsatisfiedLinkError e) {
            Log.e(LOG_TAG, "jniOnVVEventWithProperties called failed.");
        }
    }

    /**
     * Handle ad data request made by proxy server.
     *
     * @param vvId VV id.
     * @param adInfo ad info.
     * @param extraParams extra info buffer.
     * @return Result of the native call, 0 on failure.
     */
    public static int handleAdDataReqByProxyServer(int vvId, String adInfo, ExtraParams extraParams) {
        int count = 0;
        try {
            // Stays 0 when the native method is unavailable.
            count = CupidJni.jniHandleAdDataReqByProxyServer(vvId, adInfo, extraParams);
        } catch (UnsatisfiedLinkError e) {
        }
        return count;
    }

    /**
     * Init class attribute.
     *
     * @param context Application context.
     */
    public static void initialise(Context context) {
        // Only stores the reference. Call this before createCupid or setSdkStatus, which read it.
        context_ = context;
    }

    /**
     * Whether the ad server domain is mapped in the hosts file.
     *
     * @return whether the ad server domain is mapped in the hosts file.
     */
    public static boolean isAdDomainMapped() {
        // False until the scan started by createCupid finds a match. An early call can return
        // false even when the domain is mapped.
        return adDomainMapped;
    }

    /**
     * Load libbaselib.so.
     *
     * @param path Absolute full path, dir + file name, like '/data/data/foo/libs/libxxxx.so'.
     * @return Whether or not to successfully load.
     */
    public static boolean loadBaselib(String path) {
        // Only null is rejected here. An empty or wrong path is passed on to CupidJni.
        if (path == null) {
            return false;
        }
        return CupidJni.loadBaselib(path);
    }

    /**
     * Load the cupid library.
     */
    public static boolean loadLibCupid(String path) {
        if (path == null) {
            return false;
        }
        return CupidJni.loadLibCupid(path);
    }

    /**
     * Load the cupid library, throwing on failure.
     */
    public static void loadLibCupid2(String path) throws CupidLoadException {
        // Unlike loadLibCupid, there is no null check. The path goes straight to CupidJni, and
        // failure surfaces as CupidLoadException rather than a return value.
        CupidJni.loadLibCupid2(path);
    }

    /**
     * Load libcurl.so.
     *
     * @param path Absolute full path, dir + file name, like '/data/data/fob/libs/libxxxx.so'.
     * @return Up-load result of libcurl.
     */
    public static boolean loadLibCurl(String path) {
        if (path == null) {
            return false;
        }
        return CupidJni.loadLibCurl(path);
    }

    /**
     * Load libcurl, throwing on failure.
     */
    public static void loadLibCurl2(String path) throws CupidLoadException {
        // No null check; failure surfaces as CupidLoadException, unlike loadLibCurl.
        CupidJni.loadLibCurl2(path);
    }

    /**
     * Load the openssl libraries.
     *
     * @param path Absolute full path, dir + file name, like '/data/data/foo/libs/libxxxx.so'
     *
     * @return Whether loading succeeded.
     */
    public static boolean loadOpenssl(String path) {
        if (path == null) {
            return false;
        }
        return CupidJni.loadOpenssl(path);
    }

    /**
     * Load the openssl libraries, throwing on failure.
     */
    public static void loadOpenssl2(String path) throws CupidLoadException {
        // No null check; failure surfaces as CupidLoadException, unlike loadOpenssl.
        CupidJni.loadOpenssl2(path);
    }
}
