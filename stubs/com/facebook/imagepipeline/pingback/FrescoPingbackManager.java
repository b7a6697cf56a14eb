// Stand-in for the image-load pingback records of a Fresco fork that no registry serves: per image
// url it keeps where the image came from, the network timings and extra keys, and the urls whose
// HEIF decoding failed.
package com.facebook.imagepipeline.pingback;

import android.net.Uri;

import com.facebook.imagepipeline.image.EncodedImage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class FrescoPingbackManager {
    private static final Map<String, QYFrescoPingbackInfo> INFOS = new ConcurrentHashMap<>();
    private static final Set<String> HEIC_FAIL_URLS = Collections.synchronizedSet(new HashSet<String>());
    private static volatile FrescoPingbackHandler handler;
    private static volatile long memoryStaticInterval;
    private static volatile boolean postMemoryHit;

    private FrescoPingbackManager() {
    }

    /** One image load. */
    public static class QYFrescoPingbackInfo {
        public final String url;
        public boolean fromNetwork;
        public boolean fromDisk;
        public boolean fromMemory;
        public boolean fromMemory_1;
        /** The network timings of the fetch (the fetcher's statistics object). */
        public Object netStatisticsEntity;
        public long fetchStartTime;
        public long dnsStart;
        public long dnsEnd;
        public long connectStart;
        public long connectEnd;
        public long requestHeadStart;
        public long requestHeadEnd;
        public Map<String, String> expand;

        QYFrescoPingbackInfo(String url) {
            this.url = url;
        }
    }

    public static void setPingbackHandler(FrescoPingbackHandler pingbackHandler) { handler = pingbackHandler; }
    public static void setMemoryStaticInterval(long interval) { memoryStaticInterval = interval; }
    public static void setPostMemeryHitInfo(boolean post) { postMemoryHit = post; }

    /** Hands the image pipeline's settings to the handler. */
    public static void handleSettingInfo(Map<String, String> params) {
        FrescoPingbackHandler h = handler;
        if (h != null && params != null) {
            Map<String, String> copy = new HashMap<>(params);
            copy.put("memoryStaticInterval", String.valueOf(memoryStaticInterval));
            copy.put("postMemoryHit", String.valueOf(postMemoryHit));
            h.onPingback(copy);
        }
    }

    public static QYFrescoPingbackInfo getPingbackInfo(String url) {
        return url == null ? null : INFOS.get(url);
    }

    private static QYFrescoPingbackInfo record(String url) {
        QYFrescoPingbackInfo info = INFOS.get(url);
        if (info == null) {
            info = new QYFrescoPingbackInfo(url);
            QYFrescoPingbackInfo old = INFOS.put(url, info);
            if (old != null) {
                INFOS.put(url, old);
                info = old;
            }
        }
        return info;
    }

    /** A fetch starting opens the url's record. */
    public static void setFetchStartTime(String url, long time) {
        if (url != null) {
            record(url).fetchStartTime = time;
        }
    }

    public static void setDnsStart(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.dnsStart = time; }
    public static void setDnsEnd(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.dnsEnd = time; }
    public static void setConnectStart(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.connectStart = time; }
    public static void setConnectEnd(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.connectEnd = time; }
    public static void setRequestHeadStart(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.requestHeadStart = time; }
    public static void setRequestHeadEnd(String url, long time) { QYFrescoPingbackInfo i = getPingbackInfo(url); if (i != null) i.requestHeadEnd = time; }

    public static Map<String, String> getPingbackInfoExpand(String url) {
        QYFrescoPingbackInfo info = getPingbackInfo(url);
        return info == null ? null : info.expand;
    }

    public static void setPingbackInfoExpand(String url, Map<String, String> expand) {
        if (url != null) {
            record(url).expand = expand;
        }
    }

    public static void addHeicFailUrl(Uri uri) {
        if (uri != null) {
            HEIC_FAIL_URLS.add(uri.toString());
        }
    }

    /**
     * The fork's EncodedImage carried the uri it was fetched from; the served Fresco's does not, so a
     * failed HEIF decode cannot name its url and arms no fallback for it.
     */
    public static void addHeicFailUrl(EncodedImage image) {
    }

    public static boolean isCantainHeicFailUrl(String url) {
        return url != null && HEIC_FAIL_URLS.contains(url);
    }
}
