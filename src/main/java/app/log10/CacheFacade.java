/*
 * Static entry points that read and write cache strings through the shared DiskCache from
 * getCache, each gated by the enabled flag and the context being non-null.
 */
package app.log10;

import android.content.Context;

public class CacheFacade {
    public static boolean enabled = true;
    public static String getString(Context context, String cachekey) {
        // Returns "" when disabled, when context is null or when the cache throws, but a missing
        // or expired entry comes back as null from readString.
        String cachedValue = "";
        if (enabled && context != null) {
            try {
                cachedValue = DiskCache.getCache(context).readString(cachekey);
            } catch (Exception e) {
            }
        }
        return cachedValue;
    }

    public static void putString(Context context, String cacheKey, String responseJson2) {
        if (enabled && context != null && responseJson2 != null) {
            try {
                DiskCache.getCache(context).remove(cacheKey);
                DiskCache.getCache(context).writeValue(cacheKey, responseJson2);
            } catch (Exception e) {
            }
        }
    }
}
