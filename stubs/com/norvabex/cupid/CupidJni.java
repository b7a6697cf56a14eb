/*
 * Stand-in for the native side of the Cupid ad engine (libcupid; no registry serves it). The ad
 * service is not rebuilt: this engine shows no ads. It loads the libraries it is given, keeps the
 * state it is handed (parameters, sdk status, member, delegates) and answers every ad query with
 * nothing: no ad info, no server domain, no ads counted.
 */
package com.norvabex.cupid;

import com.norvabex.cupid.constant.ExtraParams;
import com.norvabex.cupid.exception.CupidLoadException;
import com.norvabex.cupid.model.CupidEpisodeParam;
import com.norvabex.cupid.model.CupidInitParam;
import com.norvabex.cupid.model.CupidPageParam;
import com.norvabex.cupid.model.CupidPlayRoutines;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class CupidJni {
    static CupidInitParam initParam;
    static CupidPlayRoutines playRoutines;
    static final List<String> sdkStatus = new ArrayList<>();
    static String vip;
    static String passportId;
    static String passportCookie;
    static final Map<String, Object> delegates = new ConcurrentHashMap<>();
    static final Map<Integer, Object> pages = new ConcurrentHashMap<>();
    static final Map<Integer, Object> episodes = new ConcurrentHashMap<>();
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private CupidJni() {
    }

    static boolean load(String path) {
        try {
            System.load(path);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    static void load2(String path) throws CupidLoadException {
        try {
            System.load(path);
        } catch (Throwable e) {
            throw new CupidLoadException("load failed: " + path, e);
        }
    }

    static boolean loadBaselib(String path) { return load(path); }
    static boolean loadLibCupid(String path) { return load(path); }
    static boolean loadLibCurl(String path) { return load(path); }
    static boolean loadOpenssl(String path) { return load(path); }
    static void loadLibCupid2(String path) throws CupidLoadException { load2(path); }
    static void loadLibCurl2(String path) throws CupidLoadException { load2(path); }
    static void loadOpenssl2(String path) throws CupidLoadException { load2(path); }

    static boolean loadAllLibCupid(Map<String, String> paths) {
        for (String path : paths.values()) {
            if (!load(path)) {
                return false;
            }
        }
        return true;
    }

    static void jniCreateCupid(CupidInitParam params) { initParam = params; }
    static void jniDestroyCupid() { initParam = null; delegates.clear(); pages.clear(); episodes.clear(); }
    static void jniSetSdkStatus(String status) { sdkStatus.add(status); }
    static void jniSetMemberStatus(int vipStatus, String id, String cookie) { vip = String.valueOf(vipStatus); passportId = id; passportCookie = cookie; }
    static void jniSetPlayRoutines(CupidPlayRoutines routines) { playRoutines = routines; }

    static String jniGetServerDomain() { return ""; }
    static String jniGetSdkVersion() { return "stand-in"; }
    static String jniGetAdExtraInfo(int adId) { return ""; }
    static String jniGetAdInfoByAdZoneId(int pageId, int requestId, long adZoneId, String duration, String data) { return ""; }
    static String jniGetCupidGlobalConfig() { return ""; }
    static String jniGetCupidInfo(String key) { return ""; }
    static String jniGetExportLog() { return ""; }

    static int jniInitCupidPage(CupidPageParam page) { int id = nextId.getAndIncrement(); pages.put(id, page); return id; }
    static void jniUninitCupidPage(int pageId) { pages.remove(pageId); }
    static int jniInitCupidEpisode(CupidEpisodeParam episode) { int id = nextId.getAndIncrement(); episodes.put(id, episode); return id; }
    static void jniShutDownCupidEpisode(int vvId) { episodes.remove(vvId); }
    static int jniHandleAdDataReqByProxyServer(int vvId, String adInfo, ExtraParams extraParams) { return 0; }

    static int jniRegisterCupidDataDelegate(int type, ICupidDataDelegate delegate) { delegates.put("data:" + type, delegate); return 0; }
    static void jniDeregisterCupidDataDelegate(int type, ICupidDataDelegate delegate) { delegates.remove("data:" + type); }
    static void jniRegisterJsonDelegate(int adId, int requestId, IAdJsonDelegate delegate) { delegates.put("json:" + adId + ":" + requestId, delegate); }
    static void jniDeregisterJsonDelegate(int adId, int requestId, IAdJsonDelegate delegate) { delegates.remove("json:" + adId + ":" + requestId); }
    static void jniRegisterObjectAppDelegate(int adId, int requestId, IAdObjectAppDelegate delegate) { delegates.put("app:" + adId + ":" + requestId, delegate); }
    static void jniDeregisterObjectAppDelegate(int adId, int requestId, IAdObjectAppDelegate delegate) { delegates.remove("app:" + adId + ":" + requestId); }
    static void jniRegisterObjectDelegate(int adId, int requestId, IAdObjectDelegate delegate) { delegates.put("object:" + adId + ":" + requestId, delegate); }
    static void jniDeregisterObjectDelegate(int adId, int requestId, IAdObjectDelegate delegate) { delegates.remove("object:" + adId + ":" + requestId); }

    // Events and progress of ads that are never shown: nothing to record.
    static void jniDeleteOfflineAds(String wonderId) { }
    static void jniNotifyCupidCallback(int type, int requestId) { }
    static void jniNotifyCupidErrorAds(int pageId, int requestId, String errorCode) { }
    static void jniOnAdCardEvent(int pageId, int cardEvent) { }
    static void jniOnAdCardShow(int pageId, int requestId, long adZoneId, String duration, String data) { }
    static void jniOnAdEvent(int adId, int adEvent) { }
    static void jniOnAdEventByAdZoneId(int event, int pageId, int requestId, long adZoneId, String duration, String data) { }
    static void jniOnCreativeEvent(int adId, int eventType, int requestIndex, String url) { }
    static void jniOnVVEvent(int vvId, int eventType) { }
    static void jniRequestAd(int vvId) { }
    static void jniUpdateAdProgress(int adId, int offset) { }
    static void jniUpdateVVProgress(int vvId, int vvProgress, boolean isForward) { }
    static void jniOnAdEventWithProperties(int adId, int type, String properties) { }
    static void jniOnVVEventWithProperties(int vvId, int type, String properties) { }
}
