package compat;

import android.os.Bundle;
import android.os.IBinder;

/**
 * A binder carried in a Bundle (the Cable bridge's cursor extras).
 */
public class BundleUtils {

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        if (bundle != null) {
            bundle.putBinder(key, binder);
        }
    }

    /** Null for a null bundle or a missing key. */
    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getBinder(key);
    }
}
