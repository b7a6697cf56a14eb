package org.velreren.android.video.ui.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.ToastUtils2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.PhoneAccountActivity;
import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.UiId;
import org.velreren.android.video.ui.account.base.PUIPageActivity;
import org.velreren.android.video.ui.account.inspection.PWebViewActivity;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.video.module.icommunication.Callback;

import activity.LoginManager;

import app.api.ActionCallback2;

import app.login3.LoginFlow;

import app2.PassportSession;

/**
 * The account screens' shared steps: the current user, third-party sign-in, the protect, new
 * device and appeal pages, and the messages of a phone verification.
 */
public class PassportHelper {

    public static final String SP_NAME = "com.iqiyi.passportsdk.SharedPreferences";
    public static final String KEY_LAST_LOGIN_INFO = "psdk_last_login_info";
    public static final String KEY_SMS_LOGIN_DEFAULT = "psdk_sms_login_default";
    public static final String KEY_APPEAL_SYS = "psdk_open_appeal_sys";

    public static final String URL_APPEAL = "https://www.passport.example/pages/secure/appeal/index.action";
    public static final String URL_CHANGE_PHONE = "https://www.passport.example/mobile/modifyphone.html";
    public static final String URL_LOGIN_PROTECT = "https://www.passport.example/apis/secure/check_login.action";

    public static Context getAppContext() {
        return PassportSession.getAppContext();
    }

    public static UserInfo getCurrentUser() {
        return PassportSession.getCurrentUser();
    }

    public static UserInfo copyCurrentUser() {
        return PassportSession.copyCurrentUser();
    }

    public static void saveUserInfo(UserInfo userInfo) {
        PassportSession.saveUserInfo(userInfo);
    }

    public static void verifyAccountFull(String authCookie, boolean refresh, String tag, boolean silent,
                                         ActionCallback2 callback) {
        PassportSession.verifyAccountFull(authCookie, refresh, tag, silent, callback);
    }

    public static void clearAllTokens() {
        LoginManager.getInstance().clearTokens();
    }

    /**
     * A user who is signed in but has no phone bound binds one before the sign-in ends.
     */
    public static boolean isNeedToBindPhoneAfterLogin() {
        UserInfo user = PassportSession.getCurrentUser();
        return PassportSession.isLoggedIn() && user != null && user.getLoginResponse() != null
                && TextUtils.isEmpty(user.getLoginResponse().phone);
    }

    public static boolean isSmsLoginDefault() {
        return SharedPreferencesFactory.get(getAppContext(), KEY_SMS_LOGIN_DEFAULT, false, SP_NAME);
    }

    public static boolean isOpenAppealSys() {
        return SharedPreferencesFactory.get(getAppContext(), KEY_APPEAL_SYS, false, SP_NAME);
    }

    /**
     * The last signed-in account as saved at sign-in, or null.
     */
    public static JSONObject getLastLoginInfo() {
        String info = SharedPreferencesFactory.get(getAppContext(), KEY_LAST_LOGIN_INFO, "", SP_NAME);
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            return new JSONObject(info);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Youth mode keeps the sign-in pages shut; true when it is on.
     */
    public static boolean checkYouthModel() {
        return LoginFlow.getInstance().isYouthModeEnabled();
    }

    public static int getNameByLoginType(int loginType) {
        switch (loginType) {
            case 4:
                return R.string.psdk_sns_title_qq;
            case 2:
                return R.string.psdk_sns_title_weibo;
            case 29:
                return R.string.psdk_sns_title_weixin;
            default:
                return R.string.psdk_sns_title_weixin;
        }
    }

    /**
     * Asks WeChat for a sign-in code; the code comes back in a broadcast. False when WeChat is not
     * there or takes no request.
     */
    public static boolean authFromWechat() {
        Context context = getAppContext();
        String appId = PassportSession.getAccountService().getPlatformHelper().getWechatAppId();
        if (context == null || TextUtils.isEmpty(appId)) {
            return false;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtils2.showToast(context, R.string.psdk_wechat_cant_login);
            return false;
        }
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "passport_login";
        return api.sendReq(req);
    }

    public static boolean checkQqLocalLogin() {
        return isAppInstalled("com.tencent.mobileqq");
    }

    public static boolean checkWeiboLocalLogin() {
        return isAppInstalled("com.sina.weibo");
    }

    private static boolean isAppInstalled(String packageName) {
        Context context = getAppContext();
        if (context == null) {
            return false;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void showLoginProtectPage(Activity activity, String token, String rpage) {
        String url = URL_LOGIN_PROTECT + "?token=" + Uri.encode(token == null ? "" : token)
                + "&rpage=" + Uri.encode(rpage == null ? "" : rpage);
        openWebPage(activity, url, "");
    }

    public static void showLoginNewDevicePage(Activity activity, String rpage) {
        if (activity instanceof PUIPageActivity) {
            ((PUIPageActivity) activity).openUIPage(UiId.VERIFY_DEVICE.ordinal());
        } else {
            Intent intent = new Intent(activity, PhoneAccountActivity.class);
            intent.putExtra("actionid", 9);
            intent.putExtra("rpage", rpage);
            activity.startActivity(intent);
        }
    }

    public static void jump2Appeal() {
        Context context = getAppContext();
        Intent intent = new Intent(context, PWebViewActivity.class);
        intent.putExtra("H5URL", URL_APPEAL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toH5ChangePhone(Activity activity) {
        if (activity != null) {
            openWebPage(activity, URL_CHANGE_PHONE, activity.getString(R.string.psdk_modify_phone_num_title));
        }
    }

    private static void openWebPage(Activity activity, String url, String title) {
        Intent intent = new Intent(activity, PWebViewActivity.class);
        intent.putExtra("H5URL", url);
        intent.putExtra("H5TITLE", title);
        activity.startActivity(intent);
    }

    /**
     * Opens the page in the device's browser.
     */
    public static void jump2SysWebview(String url) {
        Context context = getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * The operator's terms that go with a one-key phone sign-in, by the SIM's operator.
     */
    public static String getProtocolBySimcard(Activity activity) {
        android.telephony.TelephonyManager tm =
                (android.telephony.TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? "" : tm.getSimOperator();
        if ("46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator)) {
            return activity.getString(R.string.psdk_default_protocol_witi_cucc_single_front);
        }
        if ("46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator)) {
            return activity.getString(R.string.psdk_default_protocol_witi_ctcc_single_front);
        }
        return activity.getString(R.string.psdk_default_protocol_witi_cmcc_single_front);
    }

    public static void buildMobileLinkedProtocolText(Activity activity, TextView textView) {
        if (activity != null && textView != null) {
            textView.setText(getProtocolBySimcard(activity));
        }
    }

    /**
     * Tells the caller who started the sign-in that it failed.
     */
    public static void sendLoginFailedCallback() {
        Callback<String> callback = activity.PassportSession.getInstance().resultCallback;
        activity.PassportSession.getInstance().resultCallback = null;
        if (callback != null) {
            callback.onFail(null);
        }
    }

    /**
     * Steps of checking the device's sign-in: 0 starts it, 1 ends it and 5 says it passed, which
     * show nothing; 2 and 6 say it failed, 3 that the account needs a phone, 4 shows the server's
     * reason.
     */
    public static void showdialogOrToastWhenVerifyPhone(int step, String reason) {
        Context context = getAppContext();
        if (context == null) {
            return;
        }
        switch (step) {
            case 2:
            case 6:
                ToastUtils2.showToast(context, R.string.psdk_mobile_verify_failed_and_change_way);
                break;
            case 3:
                ToastUtils2.showToast(context, R.string.psdk_mobile_verify_failed_and_enter_bind_phone);
                break;
            case 4:
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils2.showToast(context, R.string.psdk_mobile_verify_failed_and_change_way);
                } else {
                    ToastUtils2.showToast(context, reason);
                }
                break;
            default:
                break;
        }
    }
}
