package app.storage;

import android.content.Context;
import app.startup.AppHolder;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's named key-value stores, each opened once and kept, with the context that {@link #init}
 * gives or else the application's.
 */
public final class StorageRegistry {

    private static Context appContext;
    private static final Map<String, PreferenceBackend> STORES = new HashMap<>();

    private StorageRegistry() {
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PreferenceBackend getSharedPreferences(String name) {
        PreferenceBackend store = STORES.get(name);
        if (store == null) {
            Context context = appContext != null ? appContext : AppHolder.appContext;
            store = new PreferenceBackend(context.getSharedPreferences(name, Context.MODE_PRIVATE));
            STORES.put(name, store);
        }
        return store;
    }

    /** The store of the given name; every store is private to this app, whatever mode is asked. */
    public static PreferenceBackend getDataStorage(String name, int mode) {
        return getSharedPreferences(name);
    }
}
