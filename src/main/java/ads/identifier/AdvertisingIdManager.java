/*
 * Resolves the advertising ID through three layers: the static cachedAdId, the value persisted by
 * IqidStore, and a live fetch. Live fetches run off the main thread inside the synchronized
 * getAdvertisingIdWithCache. That method first checks that the system package exists, then tries
 * the client library through reflection and falls back to AdIdFetcher's direct binding. A
 * non-empty fetched value goes into both the static cache and the store, so later calls return
 * early.
 */
package ads.identifier;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import app.common.ExecutorHolder;
import app.info.IqidStore;

import java.lang.reflect.Method;

public class AdvertisingIdManager {
    // 是否使用反射方式获取GAID
    public static boolean useReflection = true;
    /**
     * Only non-empty IDs are written here. getAdvertisingId reads this field outside the lock that
     * getAdvertisingIdWithCache holds.
     */
    public static String cachedAdId = null;

    /**
     * 获取Google Advertising ID (GAID)
     */
    public static String getAdvertisingId(final Context context) {
        if (!TextUtils.isEmpty(cachedAdId)) {
            return cachedAdId;
        }

        // 先从本地存储读取
        String userUniqueId = IqidStore.getGoogleGaid(context);
        if (!TextUtils.isEmpty(userUniqueId)) {
            cachedAdId = userUniqueId;
            return cachedAdId;
        }

        // On the main thread the fetch is queued on the shared executor and "" is returned at
        // once. A later call picks up the ID once the background task has cached it, because
        // AdIdFetcher refuses to block on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorHolder.getExecutor().submit(new Runnable() {
                @Override
                public void run() {
                    getAdvertisingIdSafe(context);
                }
            });
            return "";
        } else {
            // Off the main thread the fetch runs inline and blocks the caller.
            return getAdvertisingIdWithCache(context);
        }
    }

    /**
     * Looks up the client class and its getAdvertisingIdInfo by name, which needs no compile-time
     * dependency on that class. invoke(null, ...) works because the method is static. A null info
     * object yields "". Any Throwable, including an absent class, clears useReflection for all
     * later calls and delegates to fetchViaPlayService, so this call still returns a result.
     */
    public static String fetchViaReflection(Context context) {
        String adFromObj = "";
        try {
            Class<?> advertisingIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Method getAdvertisingIdInfoMethod = advertisingIdClientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
            getAdvertisingIdInfoMethod.setAccessible(true);

            Object adInfo = getAdvertisingIdInfoMethod.invoke(null, context);

            if (adInfo != null) {
                Method getIdMethod = adInfo.getClass().getDeclaredMethod("getId");
                getIdMethod.setAccessible(true);
                adFromObj = (String) getIdMethod.invoke(adInfo);
            }

            if (!TextUtils.isEmpty(adFromObj)) {
                cachedAdId = adFromObj;
            }
            // getId may return null, and a null is turned into "".
            return (adFromObj == null) ? "" : adFromObj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            useReflection = false;
        } catch (Throwable e) {
            e.printStackTrace();
            useReflection = false;
        }

        return fetchViaPlayService(context);
    }

    /**
     * Returns "" on any exception, including AdIdFetcher's main-thread check and bind failure, so
     * callers never see a throw.
     */
    public static String fetchViaPlayService(Context context) {
        try {
            AdIdFetcher.AdIdInfo adIdInfo = AdIdFetcher.fetchAdIdInfo(context);
            String adFromObj = "";
            if (adIdInfo != null) {
                adFromObj = adIdInfo.getAdvertisingId();
            }
            if (!TextUtils.isEmpty(adFromObj)) {
                cachedAdId = adFromObj;
            }
            return (adFromObj == null) ? "" : adFromObj;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * synchronized, so only one live fetch runs at a time. A caller that waited for the lock
     * re-checks cachedAdId and returns what the earlier fetch cached.
     */
    public static synchronized String getAdvertisingIdWithCache(final Context context) {
        if (!TextUtils.isEmpty(cachedAdId)) {
            return cachedAdId;
        }

        // Without the system package neither path can succeed. "" is returned without caching, so
        // every later call checks again.
        if (!isPlayServicesAvailable(context)) {
            return "";
        }

        String fetchedId = "";
        if (useReflection) {
            fetchedId = fetchViaReflection(context);
        } else {
            fetchedId = fetchViaPlayService(context);
        }

        // Only non-empty results are persisted, so an empty fetch leaves the store unset and the
        // fetch is retried next time.
        if (!TextUtils.isEmpty(fetchedId)) {
            IqidStore.saveGoogleGaid(context, fetchedId);
        }

        return fetchedId;
    }

    public static boolean isPlayServicesAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // getPackageInfo throws for a missing package, and that exception becomes false here.
            PackageInfo info = pm.getPackageInfo("com.google.android.gms", 0);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs as the executor task queued by getAdvertisingId. It only delegates to
     * getAdvertisingIdWithCache.
     */
    public static String getAdvertisingIdSafe(final Context context) {
        return getAdvertisingIdWithCache(context);
    }
}
