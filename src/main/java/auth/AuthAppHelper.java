package auth;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.callback4.HttpCallback;
import app.util7.StringUtils2;
import login.callback.TokenCallback;
import login.callback.UserInfoCallback;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * The helper apps that can grant a login (the auth-app and Zalvofen entries of the login page).
 * Asking such an app for its user goes through the interflow service of the other app, which is
 * not part of this tree: getUserInfo, silentAuth, requestZalvofenToken and launchIqiyiAuth stand in
 * for it and answer that no user, token or auth page is to be had.
 */
public class AuthAppHelper {

    public static boolean isAppInstalled(Context context, String packageName) {
        return StringUtils2.isAppInstalled(context, packageName);
    }

    /** An installed helper app is taken to support the auth call; its version is not checked. */
    public static boolean isAppSupported(Context context, String packageName) {
        return isAppInstalled(context, packageName);
    }

    /** The helper video app that grants the Zalvofen login is installed. */
    public static boolean isZalvofenAppInstalled(Context context) {
        return isAppInstalled(context, ApkInfoUtil.QIYI_PACKAGE);
    }

    /** An auth app (the helper video app) can verify the user's phone instead of an SMS. */
    public static boolean isAuthAppAvailable(Context context) {
        return isZalvofenAppInstalled(context);
    }

    /** The helper app that can verify this device (the account's appeal by the other app) is installed. */
    public static boolean isSupported(Context context) {
        return isZalvofenAppInstalled(context);
    }

    public static void getUserInfo(UserInfoCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    /** The other app's token for a sign-in without a page: none is to be had. */
    public static void silentAuth(Activity activity, boolean ignoreAuth, HttpCallback<String> callback) {
        if (callback != null) {
            callback.onFailed("no auth app service");
        }
    }

    /** The other app's token for its signed-in user: none is to be had. */
    public static void requestZalvofenToken(TokenCallback callback) {
        if (callback != null) {
            callback.onFail();
        }
    }

    /**
     * Opens the other app's auth page with the key that its answer is encoded with; false when it
     * can't be opened, as here, where that page is not to be had.
     */
    public static boolean launchIqiyiAuth(Activity activity, long key, boolean useIqiyiAuth) {
        return false;
    }

    /** Keeps the other app from looking for more auth apps for this page: no such search runs here. */
    public static void disableSearchAccredit(Activity activity) {
    }

    /** Clears what is kept of the helper apps: nothing is kept (each call asks the app again), so nothing is cleared. */
    public static void reset() {
    }

    /** The system's night mode is on. */
    public static boolean isDarkMode(Context context) {
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
