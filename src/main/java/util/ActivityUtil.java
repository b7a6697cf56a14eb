package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import accountsdk.AccountSdkConfig;
import accountsdk.AccountSdkManager;
import app.host.HostConfig;
import com.velreren.financesdk.forpay.webview.PayWebViewActivity;
import config.CashierConfig;
import web.LoadingConfig;

/**
 * The pay pages' view of the host app: its version, device and user values and its night mode,
 * read from the host config that the account SDK holds (config.CashierConfig reads the same one).
 * Before the host has handed its config in, values are null.
 */
public class ActivityUtil {

    private static HostConfig host() {
        AccountSdkConfig config = AccountSdkManager.getInstance().getConfig();
        return config == null ? null : config.hostConfig;
    }

    /** Night mode as the pay pages show it: the cashier's dark mode. */
    public static boolean isNightMode(Context context) {
        return CashierConfig.isDarkMode(context);
    }

    public static boolean isDarkMode(Context context) {
        return CashierConfig.isDarkMode(context);
    }

    public static String getClientVersion() {
        return CashierConfig.getClientVersion();
    }

    public static String getClientCode() {
        return CashierConfig.getClientCode();
    }

    public static String getDfp() {
        return CashierConfig.getDfp();
    }

    public static String getQyid() {
        return CashierConfig.getQyid();
    }

    public static String getAgentType() {
        return CashierConfig.getAgentType();
    }

    public static String getDeviceId() {
        return CashierConfig.deviceId();
    }

    public static String getAppKey() {
        HostConfig host = host();
        return host == null ? null : host.getAppKey();
    }

    public static String getUserId() {
        HostConfig host = host();
        return host == null ? null : host.getUserId();
    }

    /** The signed-in user's token, the auth cookie; empty when no one is signed in. */
    public static String getUserToken() {
        HostConfig host = host();
        return host == null ? null : host.getToken();
    }

    /** Opens config's page in the pay pages' web page. */
    public static void openWebView(Context context, LoadingConfig config) {
        Intent intent = new Intent(context, PayWebViewActivity.class);
        intent.putExtra(PayWebViewActivity.EXTRA_URL, config.url);
        intent.putExtra(PayWebViewActivity.EXTRA_TITLE, config.title);
        intent.putExtra(PayWebViewActivity.EXTRA_SHOW_TITLE_BAR, config.showTitleBar);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openWebPage(Context context, LoadingConfig config) {
        openWebView(context, config);
    }

    /** Opens the host's account page to bind a phone to the signed-in user. */
    public static void toBindPhone(Activity activity) {
        HostConfig host = host();
        if (host != null) {
            host.toAccountPage(activity, null, null);
        }
    }

    public static String getPhoneNumber() {
        HostConfig host = host();
        return host == null ? null : host.getPhone();
    }
}
