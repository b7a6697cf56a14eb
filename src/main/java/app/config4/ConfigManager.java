/*
 * Process-wide singleton that holds two lists and two maps, with the cache map backed by the list
 * that AppPreferences stores. Each write merges any stored pairs into the cache, adds the new pair
 * and saves the whole cache back. Reads return the in-memory cache once it has content and fall
 * back to the stored map while it is empty.
 */
package app.config4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util4.AppPreferences;

public class ConfigManager {
    public static ConfigManager instance = new ConfigManager();
    public List<ConfigEntry> items = new ArrayList<>();
    public List<ConfigItem> entries = new ArrayList<>();
    public HashMap cache = new HashMap();
    public HashMap pending = new HashMap();

    public void putValue(String str, String str2) {
        // While the cache is empty, getCachedMap returns the stored map, so its pairs are copied
        // in before the new pair is added; once the cache has content the call merges the cache
        // into itself.
        if (!getCachedMap().isEmpty()) {
            this.cache.putAll(getCachedMap());
        }
        this.cache.put(str, str2);
        AppPreferences.getInstance().saveMockList(this.cache);
    }

    /**
     * Only entries and pending are emptied; items and the cache keep their contents.
     */
    public void clear() {
        this.entries.clear();
        this.pending.clear();
    }

    public HashMap getCachedMap() {
        return this.cache.isEmpty() ? AppPreferences.getInstance().getMockList() : this.cache;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public List<ConfigEntry> getItems() {
        return this.items;
    }

    public List<ConfigItem> getEntries() {
        return this.entries;
    }

    /**
     * Writes the given map straight to preferences without touching the in-memory cache, so
     * getCachedMap keeps returning the old cache if it is non-empty.
     */
    public void saveMap(HashMap hashMap) {
        AppPreferences.getInstance().saveMockList(hashMap);
    }
}
