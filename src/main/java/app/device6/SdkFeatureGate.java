/*
 * Holds one lazily created shared instance, built with double-checked locking on a volatile field;
 * its flag and the API level decide feature support.
 */
package app.device6;

import android.os.Build;

public class SdkFeatureGate {
    public static volatile SdkFeatureGate instance;
    public boolean enabled = true;

    public static SdkFeatureGate getInstance() {
        if (instance == null) {
            synchronized (SdkFeatureGate.class) {
                if (instance == null) {
                    instance = new SdkFeatureGate();
                }
            }
        }
        return instance;
    }

    public boolean isSupported() {
        // SDK_INT > 23 means API 24 upward, and clearing enabled turns support off on any device.
        return enabled && Build.VERSION.SDK_INT > 23;
    }
}
