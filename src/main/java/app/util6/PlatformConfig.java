package app.util6;

import android.content.Context;
import android.content.res.Configuration;
import app.platform2.PlatformInfo;

/**
 * Which client this is (phone, pad, international or PPS build) and the platform codes that the
 * requests and statistics carry, read from {@link PlatformInfo}. A platform code has the form
 * pf_p_p1, such as "2_22_222".
 */
public final class PlatformConfig {

    public enum Platform2 {
        GPHONE, GPAD, GPLAY, PPS, OTHER
    }

    private static volatile Platform2 platform = Platform2.GPHONE;

    private PlatformConfig() {
    }

    public static void setPlatform(Platform2 value) {
        platform = value;
    }

    public static boolean isGphone() {
        return platform == Platform2.GPHONE;
    }

    public static boolean isGpad() {
        return platform == Platform2.GPAD;
    }

    public static boolean isGplay() {
        return platform == Platform2.GPLAY;
    }

    public static boolean isPadDevice() {
        return isGpad();
    }

    /** A screen at least 600 dp wide on its short side. */
    public static boolean isPadScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /** The whole platform code, pf_p_p1. */
    public static String provideDeviceName(Context context) {
        return PlatformInfo.platformCode;
    }

    public static String getProductCode(Context context) {
        return provideDeviceName(context);
    }

    /** The platform code's parts: pf, p and p1. */
    public static String[] provideSourceId(Context context) {
        return provideDeviceName(context).split("_");
    }

    /** The platform code's p. */
    public static String provideVersionTag(Context context) {
        return provideSourceId(context)[1];
    }

    public static String getChannelId(Context context) {
        return PlatformInfo.platformPf;
    }

    public static String provideLegacyId(Context context) {
        return PlatformInfo.platformPf;
    }

    public static String provideProductCode(Context context) {
        return PlatformInfo.productId;
    }

    public static String provideAppSecret(Context context) {
        return PlatformInfo.productId;
    }
}
