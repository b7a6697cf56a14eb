package app.stats;

import android.content.pm.PackageStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The sizes of the surveyed packages, kept by package name for the storage report. */
public final class PackageStatsRecorder {

    private static final Map<String, JSONObject> records = new ConcurrentHashMap<>();

    private PackageStatsRecorder() {
    }

    public static void record(PackageStats stats, String packageName, String versionCode, String versionName) {
        if (stats == null || packageName == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            json.put("versionCode", versionCode);
            json.put("versionName", versionName);
            json.put("codeSize", stats.codeSize);
            json.put("dataSize", stats.dataSize);
            json.put("cacheSize", stats.cacheSize);
            json.put("externalCacheSize", stats.externalCacheSize);
        } catch (JSONException e) {
            return;
        }
        records.put(packageName, json);
    }
}
