package config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import accountsdk.AccountSdkConfig;
import accountsdk.AccountSdkManager;
import app.host.HostConfig;
import app.host.KeyProvider;
import order.OrderParams;

/**
 * The cashier's view of its host: the values and pages that the host handed the account SDK
 * (AccountSdkManager's HostConfig and KeyProvider, set in LiveApplication2.initAccountSdk). Before
 * the host has handed them in, values are null and pages do not open.
 */
public final class CashierConfig {

    /** Written by the cashier page from its uri: false only when the caller turns dark mode off. */
    public static volatile boolean darkModeSupported = true;

    private static HostConfig host() {
        AccountSdkConfig config = AccountSdkManager.getInstance().getConfig();
        return config == null ? null : config.hostConfig;
    }

    private static KeyProvider keys() {
        AccountSdkConfig config = AccountSdkManager.getInstance().getConfig();
        return config == null ? null : config.keyProvider;
    }

    public static String getClientVersion() {
        HostConfig host = host();
        return host == null ? null : host.getAppVersion();
    }

    public static String getVersionName() {
        return getClientVersion();
    }

    public static String getPlatform() {
        HostConfig host = host();
        return host == null ? null : host.getPlatformTag();
    }

    /** The platform id that the host names, its platform tag. */
    public static String getPtid() {
        return getPlatform();
    }

    public static String getClientCode() {
        HostConfig host = host();
        return host == null ? null : host.getClientType();
    }

    public static String getDfp() {
        HostConfig host = host();
        return host == null ? null : host.getDfp();
    }

    public static String getQyid() {
        HostConfig host = host();
        return host == null ? null : host.getQiyiId();
    }

    public static String getAgentType() {
        HostConfig host = host();
        return host == null ? null : host.getAgentType();
    }

    public static String getPartnerId() {
        HostConfig host = host();
        return host == null ? null : host.getPartner();
    }

    public static String getExtraId() {
        HostConfig host = host();
        return host == null ? null : host.getExtraInfo();
    }

    public static String getChannelId() {
        HostConfig host = host();
        return host == null ? null : host.getChannel();
    }

    public static boolean isDebug() {
        HostConfig host = host();
        return host != null && host.isDebug();
    }

    /** "CN" for a host that is not overseas, else the host's region. */
    public static String getRegionCode() {
        HostConfig host = host();
        if (host == null) {
            return null;
        }
        return host.isOverseas() ? host.getRegion() : "CN";
    }

    /** The area mode sent with pay requests, as the app's other requests send it. */
    public static String getMod() {
        HostConfig host = host();
        return host != null && host.isOverseas() ? "intl" : "cn_s";
    }

    /** The pay-type filters apply except in the host's debug builds, where testers see every type. */
    public static boolean isFilterEnabled() {
        return !isDebug();
    }

    /** A pad gets the new cashier's pad pages (CommonPadFragment, QidouPadFragment), a phone the phone's. */
    public static boolean isNewCashier() {
        return isGpadPlatform();
    }

    /** A pad (smallest width 600dp and up) runs the pad platform and may turn to landscape. */
    public static boolean isGpadPlatform() {
        Context context = AccountSdkManager.getInstance().getContext();
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLandscapeAllowed() {
        return isGpadPlatform();
    }

    public static String getDeviceInfo() {
        return Build.MODEL;
    }

    public static String getAppName() {
        Context context = AccountSdkManager.getInstance().getContext();
        return context == null ? null : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String getProductName() {
        return getAppName();
    }

    public static String deviceId() {
        KeyProvider keys = keys();
        return keys == null ? null : keys.getDeviceId();
    }

    /** The app id that the WeChat pay requests carry. */
    public static String getAppId() {
        KeyProvider keys = keys();
        return keys == null ? null : keys.getAppId();
    }

    public static String getWxAppId() {
        return getAppId();
    }

    public static String currentAppId() {
        return getAppId();
    }

    public static String getPlatformKey() {
        KeyProvider keys = keys();
        return keys == null ? null : keys.getKey();
    }

    public static String getSecretKey() {
        KeyProvider keys = keys();
        return keys == null ? null : keys.getAppSecret();
    }

    public static String getSignKey() {
        KeyProvider keys = keys();
        return keys == null ? null : keys.getSignKey();
    }

    /** Dark when the caller supports it and the system is in night mode. */
    public static boolean isDarkMode(Context context) {
        return darkModeSupported && context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean getThemeMode(Context context) {
        return isDarkMode(context);
    }

    public static boolean getThemeSetting(Context context) {
        return isDarkMode(context);
    }

    public static boolean getConfigValue(Context context) {
        return isDarkMode(context);
    }

    public static boolean isSecure(Context context) {
        return isDarkMode(context);
    }

    public static boolean nickName(Context context) {
        return isDarkMode(context);
    }

    public static boolean isWalletInstalled(Context context) {
        HostConfig host = host();
        return host != null && host.isInstalled(context);
    }

    public static void openWalletPage(Activity activity) {
        HostConfig host = host();
        if (host != null) {
            host.launchActivity(activity);
        }
    }

    /** Hands a pay report's params to the host's pingback. */
    public static void sendReport(Map<String, ?> params) {
        HostConfig host = host();
        if (host != null) {
            host.putExtras(new HashMap<String, Object>(params));
        }
    }

    /** Opens the order's page through the host's web page. */
    public static void openWebView(Context context, OrderParams params) {
        HostConfig host = host();
        if (host != null) {
            host.openWeb(context, params);
        }
    }

    public static void openWebPage(Context context, OrderParams params) {
        openWebView(context, params);
    }

    public static void openUrl(Context context, OrderParams params) {
        openWebView(context, params);
    }

    public static void open(Context context, OrderParams params) {
        openWebView(context, params);
    }

    public static void launch(Activity activity, OrderParams params) {
        openWebView(activity, params);
    }

    /** A payment that the wallet starts opens the order through the host's page. */
    public static void startPay(Context context, OrderParams params) {
        openWebView(context, params);
    }
}
