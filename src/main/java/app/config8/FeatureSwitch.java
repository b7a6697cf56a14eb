package app.config8;

/**
 * Feature switch.
 * 功能开关.
 */
public final class FeatureSwitch {

    /**
     * Whether feature is enabled.
     * 功能是否启用.
     */
    public static boolean sFeatureEnable = true;

    /**
     * Get feature status.
     * 获取功能状态.
     */
    public static synchronized boolean isFeatureEnable() {
        // Returns true unless something has cleared the public field.
        return sFeatureEnable;
    }

    /** The same status under the name the passport's login reads it by. */
    public static boolean isEnabled() {
        return isFeatureEnable();
    }

}
