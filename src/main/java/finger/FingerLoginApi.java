package finger;

import app.api.ActionCallback2;
import app.api.PassportApi;
import keystore.FingerKeyUtils;

/**
 * The finger login's switches (the user's finger login setting, the open finger dialog, the lite
 * login page) and its requests. The finger state queries hand on to PassportApi; the UAF
 * registration and login requests are a stand-in for the passport finger service, which is not
 * here: they answer onFailed with FINGER_UNAVAILABLE.
 */
public class FingerLoginApi {
    public static final String FINGER_UNAVAILABLE = "P01199";

    private static boolean fingerEnabled;
    private static boolean dialogShowing;
    private static boolean litePageVisible;
    private static boolean initialized;

    public static void setFingerEnabled(boolean enabled) {
        fingerEnabled = enabled;
    }

    public static void setFingerLoginEnabled(boolean enabled) {
        fingerEnabled = enabled;
    }

    public static boolean isFingerEnabled() {
        return fingerEnabled;
    }

    public static boolean isFingerLoginEnabled() {
        return fingerEnabled;
    }

    public static boolean isEnabled() {
        return fingerEnabled;
    }

    /** Whether the server has finger login open for the signed-in account. */
    public static boolean isOpened() {
        return PassportApi.getInstance().isFingerEnabled();
    }

    public static boolean isFingerSupported() {
        return FingerKeyUtils.isFingerKeySupported();
    }

    public static boolean isFingerReady() {
        return isFingerSupported() && fingerEnabled;
    }

    /** Whether this device's finger key is the one the account registered. */
    public static boolean isFingerMatched() {
        return fingerEnabled && !FingerKeyUtils.getBase64PublicKey().isEmpty();
    }

    public static boolean isFingerInitialized() {
        return initialized;
    }

    public static void initFinger() {
        initialized = true;
    }

    public static void reset() {
        fingerEnabled = false;
        dialogShowing = false;
    }

    public static boolean isDialogShowing() {
        return dialogShowing;
    }

    public static void setDialogShowing(boolean showing) {
        dialogShowing = showing;
    }

    public static void dismissFingerDialog() {
        dialogShowing = false;
    }

    public static void setLitePageVisible(boolean visible) {
        litePageVisible = visible;
    }

    public static void queryFingerState(ActionCallback2 callback) {
        PassportApi.getInstance().queryFingerLogin(callback);
    }

    public static void checkFingerRegistration(String json, ActionCallback2 callback) {
        PassportApi.getInstance().queryFingerLogin(callback);
    }

    public static void checkFingerLogin(String cookie, ActionCallback2 callback) {
        PassportApi.getInstance().checkFingerLoginState(callback);
    }

    public static void submitUaf(String formParam, int type, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void requestFingerEnroll(String url, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void enrollFinger(String json, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void bindFinger(String json, String response, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void loginByIqiyi(String json, String udid, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void requestFingerLogin(String json, String callbackName, ActionCallback2 callback) {
        unavailable(callback);
    }

    public static void loginByFinger(String callbackName, String formParam, ActionCallback2 callback) {
        unavailable(callback);
    }

    private static void unavailable(ActionCallback2 callback) {
        if (callback != null) {
            callback.onFailed(FINGER_UNAVAILABLE, "finger login is not available");
        }
    }
}
