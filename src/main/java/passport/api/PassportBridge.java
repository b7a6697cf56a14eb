package passport.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback4.HttpCallback;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.thirdparty.LoginEventListener;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginActions;

import java.util.Map;

import org.json.JSONObject;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.video.module.icommunication.Callback;

import passport.action.UserAction;

/**
 * The host app's side of the passport SDK (PassportSession.getAccountService()): its client
 * config, its delegate for optional UI, and its region and login state.
 */
public interface PassportBridge {

    ClientConfig getClientConfig();

    /** Null when the host turns nothing off. */
    PassportDelegate getDelegate();

    boolean isTaiwanMode();

    boolean isTaiwan();

    boolean isLogin();

    /**
     * Opens what the bundle names: "action" ("webview" for a web page), "title", "url".
     */
    void handleAction(Bundle action);

    default void doAction(Bundle action) {
        handleAction(action);
    }

    default void openUrl(Bundle action) {
        handleAction(action);
    }

    default void startAction(Bundle action) {
        handleAction(action);
    }

    default void openPage(Bundle action) {
        handleAction(action);
    }

    /** The help centre's page. */
    void openHelpPage(Activity activity);

    default void showHelpPage(Activity activity) {
        openHelpPage(activity);
    }

    default void openHelp(Activity activity) {
        openHelpPage(activity);
    }

    default void openFeedback(Activity activity) {
        openHelpPage(activity);
    }

    /** The appeal page of a locked or stolen account. */
    void jumpToAppeal(Activity activity);

    /** The devices that the account is signed in on (the primary device page's link). */
    default void openDeviceList(PUIPageActivity activity) {
        activity.openUIPage(UiId.ONLINE_DEVICE.ordinal());
    }

    /** What the host is told while the passport pages run. */
    PageHooks getPassportApi();

    interface ActivityTracker {
        void onActivityCreate(Activity activity);

        void onActivityDestroy(Activity activity);

        default void onActivityCreated(Activity activity) {
            onActivityCreate(activity);
        }
    }

    interface PageHooks extends ActivityTracker {
        void notifyLogin();

        void onCameraPermissionResult(Activity activity, boolean granted, boolean neverAskAgain);

        void onCameraNeverAskAgain(Activity activity, boolean checked, boolean ask);

        void onStoragePermissionResult(Activity activity, boolean granted, boolean neverAskAgain);

        void onStorageNeverAskAgain(Activity activity, boolean checked, boolean ask);
    }

    ActivityTracker getLiteActivityTracker();

    /** What the host is told of the full-screen passport pages (the same hooks as getPassportApi's). */
    default ActivityTracker getActivityListener() {
        return getPassportApi();
    }

    /** The intent a login page was opened with, with the page's rpage or QR login type. */
    IntentHandler getIntentHelper();

    default IntentHandler getIntentHandler() {
        return getIntentHelper();
    }

    interface IntentHandler {
        void handleIntent(Intent intent, String page);
    }

    PageTracker getPageTracker();

    interface PageTracker {
        void onPageCreated(Intent intent, String page);
    }

    LoginListener getLoginListener();

    interface LoginListener {
        void onLoginPageShow(Intent intent, String page);

        void onLoginSuccess();
    }

    /** The host's account pages. */
    UiHandler getUiHandler();

    interface UiHandler {
        /** Whether the user has passed the real-name certification. */
        boolean isCertified();

        /** Redraws what the host shows of the user. */
        void refresh();

        void openPage(int page, Bundle args);
    }

    /** Which sign-in ways the login page offers. */
    SdkConfig getSdkConfig();

    interface SdkConfig {
        boolean isAuthAppLoginEnabled();

        boolean isBaiduSdkEnabled();

        boolean isQrLoginEnabled();

        boolean isXiaomiLoginEnabled();

        /** The system's language and country as "zh_TW". */
        default String getLanguage() {
            return java.util.Locale.getDefault().toString();
        }
    }

    /** The sign-in SDKs that the host carries. */
    LoginSdk getLoginSdk();

    interface LoginSdk {
        boolean isOneKeyLoginEnabled();

        boolean isBaiduLoginEnabled();

        boolean isXiaomiLoginEnabled();

        boolean isQqSdkSupported(Context context);

        boolean isWeiboSdkSupported(Context context);

        boolean isSharePluginInstalled(Context context);

        void clearFacebookLogin();
    }

    PlatformHelper getPlatformHelper();

    interface PlatformHelper {
        String getWechatAppId();

        void invokeBaiduSdk(int action, PassportExBean bean, HttpCallback<PassportExBean> callback);
    }

    /** Third-party sign-in through the host's SNS plug-in. */
    SnsLogin getSnsLogin();

    interface SnsLogin {
        void doQqLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions);

        void initFacebookSdk(LoginEventListener view, ThirdpartyLoginActions actions);

        void doWeiboLogin(Context context, LoginEventListener view, ThirdpartyLoginActions actions);

        void doFacebookLogin(Fragment fragment);

        void onFacebookResult(int requestCode, int resultCode, Intent data);
    }

    /** The third-party sign-ins that run through the host's own SDKs. */
    ThirdpartyApi getThirdpartyApi();

    interface ThirdpartyApi {
        /** Xiaomi's account sign-in; the answer goes to the handler: message 123 with the token as obj, or 321 (failed). */
        void loginByXiaomi(Long appId, String redirectUrl, Activity activity, android.os.Handler handler);
    }

    /** QQ can take a share (the up-SMS page's share choice). */
    default boolean isQQInstalled(Activity activity) {
        return getAccountApi().isQqAvailable(activity);
    }

    /**
     * Shares the text "PSDK_SHARE_MESSAGE" to the app that "PSDK_SHARE_TYPE" names (1 WeChat, 2 QQ)
     * with a plain-text send intent; nothing happens when that app can't take it.
     */
    default void shareMessage(Bundle share) {
        Context context = org.velreren.context.QyContext.getAppContext();
        if (context == null || share == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, share.getString("PSDK_SHARE_MESSAGE"))
                .setPackage(share.getInt("PSDK_SHARE_TYPE") == 2 ? "com.tencent.mobileqq" : "com.tencent.mm")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /** The apps whose profile (name, avatar) can be taken over. */
    ShareApps getAccountApi();

    interface ShareApps {
        boolean isQqAvailable(Context context);

        boolean isWechatAvailable();
    }

    HostConfig getConfig();

    interface HostConfig {
        /** Whether the user has agreed to the app's privacy terms. */
        boolean isAgreed();
    }

    /** The host's hooks that the passport pages call. */
    HostFunctions copyCurrentUser();

    interface HostFunctions {
        boolean isSpecialUser();

        boolean isFontScaleEnabled();

        void jumpToCashier(Activity activity, String type, String url, Map<String, String> params);

        String getWxAppId();

        /** Whether the operator login runs on the SDK inside the app (no plug-in needed). */
        boolean isLocalMobileSdk();

        boolean isPassportPluginInstalled();

        void prefetchMobile(Context context, int operator, Callback<JSONObject> callback);

        boolean isPhoneBound();
    }

    /** Whether the signed-in user holds a valid vip. */
    boolean isVip();

    /** The server's login switches, as the host hands them on (app.login2.LoginChecks). */
    LoginSwitches getLoginSwitches();

    /** The same switches, as the lite pages ask for the SDK (third-party) login's. */
    default LoginSwitches sdkLogin() {
        return getLoginSwitches();
    }

    interface LoginSwitches {
        boolean isSnsLoginEnabled();

        /** Whether the SDK (third-party) login is on: the SNS login switch. */
        default boolean isSdkLoginEnabled() {
            return isSnsLoginEnabled();
        }

        boolean isDeviceSupported(Context context);

        boolean isSecondarySnsEnabled();

        boolean isSecondaryDeviceSupported(Context context);

        boolean isSmsLoginDisabled();

        boolean isQqLoginDisabled();

        boolean isPasswordLoginDisabled();

        boolean isWechatLoginDisabled();

        boolean isAuthLoginEnabled();
    }

    interface ClientConfig {
        /** The operator (one-tap phone login) keys; null when the host has none. */
        UserAction getUserAction();

        /** An A/B strategy value by key; null when the host has none. */
        default String getStrategyValue(String key) {
            return null;
        }

        default boolean isSmsLoginNew() {
            return false;
        }

        /** The third-party login buttons' style; 2 is the green one. */
        default int getThirdLoginColorType() {
            return 0;
        }

        /** Whether the set-password page after a registration offers "skip"; it does unless the host says no. */
        default boolean isSkipEnabled() {
            return true;
        }
    }

    /** The host's page offered to a user without vip who has confirmed a QR sign-in (zalvofen.AuthorizationActivity). */
    CheckTableHelper getCheckTableHelper();

    interface CheckTableHelper {
        void openCheckTable(Activity activity, String agentType);
    }

    /** Whether QQ sign-in can run here. */
    SnsModule getSnsModule();

    interface SnsModule {
        boolean isQqSupported();

        boolean isQqInstalled(Context context);
    }

    /** The passport's login page, with the action it is opened for. */
    void openLoginPage(Activity activity, String userName, int action);

    interface PassportDelegate extends SnsModule {
        boolean isWechatSupported();

        boolean isReLoginGuideEnabled();

        boolean isAdSwitchEnabled();
    }
}
