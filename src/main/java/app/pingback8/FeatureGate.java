/*
 * Treats a missing switch as enabled; otherwise defers to the switch.
 */
package app.pingback8;

import feature.FeatureSwitch;

public class FeatureGate {
    public static FeatureSwitch guard;

    public static boolean isEnabled() {
        return null == guard || guard.isOn();
    }

}
