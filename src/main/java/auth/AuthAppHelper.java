package auth;

import android.content.Context;
import android.content.res.Configuration;

import app.util7.StringUtils2;
import login.callback.UserInfoCallback;
import org.velreren.context.utils.ApkInfoUtil;

/**
 * The helper apps that can grant a login (the auth-app and Zalvofen entries of the login page).
 * Asking such an app for its user goes through the interflow service of the other app, which is
 * not part of this tree: getUserInfo stands in for it and answers that no user is known.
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
