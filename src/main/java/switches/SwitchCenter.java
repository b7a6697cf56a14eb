/*
 * Reads switch values from a named preferences store opened once at construction, returning an
 * empty string for absent keys.
 */
package switches;

import android.content.Context;

import java.util.HashSet;

import app.log3.Logger2;
import app.storage.PreferenceBackend;
import app.storage.StorageRegistry;
import switchbase.BaseSwitchCenter;

public class SwitchCenter extends BaseSwitchCenter implements SwitchReader {
    public PreferenceBackend cache;
    public HashSet<String> keys = new HashSet<>();

    public SwitchCenter(Context context) {
        // Times storage initialisation and logs how long it took.
        long currentTimeMillis = System.currentTimeMillis();
        StorageRegistry.init(context);
        this.cache = StorageRegistry.getSharedPreferences("switchcenter");
        Logger2.log("SwitchCenter", "init mmkv:" + (System.currentTimeMillis() - currentTimeMillis) + "ms");
    }

    @Override
    public String getSwitch(String namespace, String key) {
        // e.g. namespace "a" and key "b" read the entry "switchs.a.b".
        String fullKey = "switchs." + namespace + "." + key;
        return getFromCache(fullKey);
    }

    public final String getFromCache(String key) {
        String readString = this.cache.getString(key, "");
        Logger2.log("SwitchCenter", "from mmkv " + key + ":" + readString);
        return readString;
    }
}
