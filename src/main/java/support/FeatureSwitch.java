/*
 * Holds a global switch that is on by default and is read through a synchronized getter.
 */
package support;

public class FeatureSwitch {

    public static boolean enabled = true;

    public static synchronized boolean isEnabled() {
        return enabled;
    }
}
