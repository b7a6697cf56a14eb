/*
 * Global static integer state; isActive reports true only when it equals 1.
 */
package app.flag;

public class FeatureFlag {

    public static int state = 0;

    @Deprecated
    public static boolean isActive() {
        return state == 1;
    }

    @Deprecated
    public static void setState(int state) {
        FeatureFlag.state = state;
    }
}
