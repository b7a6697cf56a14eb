/*
 * Process-wide registry of ResourceEntry objects keyed by URL reduced to scheme, authority and
 * path, so URLs that differ only in query or fragment share one entry. getOrCreate uses a lazily
 * built ConcurrentHashMap and getOrCreateLegacy a separate lazily built HashMap. removeFromCache
 * drops the key from both maps, and clear discards both.
 */
package webview.core;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.basecore.utils.ExceptionUtils;

import com.velreren.baselib.utils.StringCodec;

import webstats.ResourceEntry;

public class CacheManager {

    public static final CacheManager INSTANCE = new CacheManager();
    public HashMap<String, ResourceEntry> entries;
    public ConcurrentHashMap<String, ResourceEntry> concurrentEntries;

    public static String normalizeUrl(String url) {
        if (StringCodec.isEmpty(url)) {
            return "";
        }
        URI originalUri = null;
        try {
            originalUri = new URI(url);
            URI normalizedUri = new URI(originalUri.getScheme(), originalUri.getAuthority(), originalUri.getPath(), null, null);
            return normalizedUri.toString();
        } catch (URISyntaxException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return url;
    }

    public ResourceEntry getOrCreate(String url) {
        if (StringCodec.isEmpty(url)) {
            return null;
        }
        ConcurrentHashMap<String, ResourceEntry> map;
        // The lock covers only creating and capturing the map reference, so a concurrent clear
        // cannot leave this call holding a null map; the lookups then run on the captured map
        // without the lock.
        synchronized (this) {
            if (concurrentEntries == null) {
                concurrentEntries = new ConcurrentHashMap<>();
            }
            map = concurrentEntries;
        }

        String normalizeUrl = normalizeUrl(url);
        ResourceEntry existing = map.get(normalizeUrl);
        if (existing == null) {
            ResourceEntry resourceEntry = new ResourceEntry();
            resourceEntry.url = normalizeUrl;
            // putIfAbsent settles races: if another thread stored an entry first, that entry is
            // returned and the new one is discarded, so every caller gets the same object for a
            // key.
            existing = map.putIfAbsent(normalizeUrl, resourceEntry);
            if (existing == null) {
                existing = resourceEntry;
            }
        }
        return existing;
    }

    public ResourceEntry getOrCreateLegacy(String url) {
        if (StringCodec.isEmpty(url)) {
            return null;
        }
        if (entries == null) {
            entries = new HashMap<>();
        }
        String normalizeUrl = normalizeUrl(url);
        if (!entries.containsKey(normalizeUrl)) {
            ResourceEntry resourceEntry = new ResourceEntry();
            resourceEntry.url = normalizeUrl;
            entries.put(normalizeUrl, resourceEntry);
        }
        return entries.get(normalizeUrl);
    }

    /** Drops the entry of the url, so the next getOrCreate starts it afresh. */
    public void removeFromCache(String url) {
        String normalizeUrl = normalizeUrl(url);
        if (concurrentEntries != null) {
            concurrentEntries.remove(normalizeUrl);
        }
        if (entries != null) {
            entries.remove(normalizeUrl);
        }
    }

    /**
     * Dropping the references, rather than emptying the maps, leaves callers that captured an old
     * map still able to use it, while later lookups start from a new map.
     */
    public synchronized void clear() {
        concurrentEntries = null;
        entries = null;
    }

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public ConcurrentHashMap<String, ResourceEntry> getConcurrentEntries() {
        return concurrentEntries;
    }

    public HashMap<String, ResourceEntry> getEntries() {
        return entries;
    }
}
