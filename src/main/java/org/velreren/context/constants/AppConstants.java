package org.velreren.context.constants;

/**
 * App-wide values that the startup settles: the channel key, the gray version and the build kind.
 */
public class AppConstants {

    /** Channel key of this build, sent as mkey; PropertiesManager sets it from the export key. */
    public static String param_mkey_phone = "";

    /** Gray (huidu) client version; empty outside a gray release. */
    public static String KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = "";

    /** WeChat share app id; none is configured in this build. */
    public static final String WEIXIN_SHARE_APP_ID = "";

    public static void setGrayVersion(String version) {
        KEY_QIYI_CLIENT_VERSION_FOR_HUIDU = version == null ? "" : version;
    }

    public static String getGrayVersion() {
        return KEY_QIYI_CLIENT_VERSION_FOR_HUIDU;
    }

    /** This build is no preinstalled (OEM) one. */
    public static boolean isOEM() {
        return false;
    }

    /** This build uses the common device id scheme. */
    public static boolean isSpecialIdPackage() {
        return false;
    }
}
