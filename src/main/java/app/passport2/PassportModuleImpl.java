/*
 * Implements the passport module by passing each call on to the session, login-manager, helper or
 * extra-module APIs and turning their results into the shared Callback contract of onSuccess and
 * onFail. Most methods are one-line delegations. The flows that open an account page first install
 * a listener on LoginManager through setUiCallback or setLoginListener, so the page's outcome can
 * reach the caller after the page closes. Two inner receivers registered on LocalBroadcastManager
 * return results for the mini-program login and subscribe flows, and the four public fields hold
 * each pending receiver and callback between registration and broadcast. The webview-cookie check
 * runs verifyAccount and then syncWebviewCookie, which build a JSON status string; failCallback
 * and getExtraModule are the shared helpers used throughout.
 */
package app.passport2;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iqiyi.passportsdk.zalvofen.api.HttpAuthApi;
import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;
import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.thirdparty.ThirdpartyLoginHelper;
import com.iqiyi.passportsdk.utils.AuthChecker;
import com.iqiyi.passportsdk.utils.CacheCleaner;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.ThirdLoginHelper;
import com.iqiyi.passportsdk.utils.UserGuideHelper;
import com.iqiyi.pui.login.finger.FingerLoginHelper;

import java.util.LinkedList;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.video.ui.account.dialog.GuideReLoginActivity;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import org.velreren.android.video.ui.account.login.finger.PassportFingerLoginActivity;
import org.velreren.android.video.ui.account.util.PassportHelper;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.v2.ModuleManager;

import account.login.LoginTypeHelper;
import account.ui.helper.UiHelper;
import app.api.ActionCallback2;
import app.api.DataCallback;
import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.mobilelogin.MobileLoginHelper;
import app.util7.AccountSettings;
import app.util7.ActionReporter;
import app.util7.AutoLoginStore;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app2.VipUtil;
import login.LoginApi;
import login.LoginManager;
import login.SuccessCallback;
import login.WeakLoginCallback;
import passport.api.PassportConfig;
import passport.api.SessionListener;
import passport.auth.AuthRequest;
import auth.AuthAppHelper;
import passport.bind.BindPageHelper;
import passport.api2.PassportAsyncApi;
import finger.FingerLoginApi;
import finger.FingerLoginApi;
import passport.http.CommonParams;
import passport.info.UserInfoRequests;
import app.zalvofen.AuthAppRegistry;

public class PassportModuleImpl extends PassportModule {
    /**
     * Receiver registered by routeToPage. MiniProgramLoginReceiver.onReceive ignores broadcasts
     * while this is null, and it unregisters this receiver after handling one broadcast.
     */
    public MiniProgramLoginReceiver miniProgramReceiver;
    /**
     * Caller waiting on the subscribe broadcast. sendBindRequest sets it only when a callback was
     * given and the subscribe launch returned true.
     */
    public Callback<String> wxSubscribeCallback;
    /**
     * Receiver registered by sendBindRequest on the application context.
     * WxSubscribeReceiver.onReceive does nothing while this is null.
     */
    public WxSubscribeReceiver wxSubscribeReceiver;
    /**
     * Callback given to routeToPage. MiniProgramLoginReceiver passes it the KEY_LOGIN_TYPE extra
     * from the broadcast it receives.
     */
    public Callback miniProgramCallback;

    /**
     * When the login mode is already 1, this reports success at once and skips the device check.
     * Otherwise it calls checkDeviceLogin and drives the verify-phone prompt through numbered
     * steps: 0 before the request and 1 on every outcome, then 5 on success in mode 1, 2 or 6 on
     * success in any other mode depending on isShowLoading, 3 for failure code A00101, and 4 for
     * any other failure or a network error.
     */
    @Override
    public void setAutoRefresh(boolean isShowLoading, final Callback callback) {
        int serverMode = VipInfoHelper.getLoginMode();
        if (serverMode == 1) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        PassportHelper.showdialogOrToastWhenVerifyPhone(0, null);
        LoginApi.getInstance().checkDeviceLogin(new ActionCallback2() {
            @Override
            public void onSuccess() {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                // Login mode is read again after the device check, because the check can change
                // it. A mode still other than 1 after a successful check is reported to the caller
                // as a failure with null data.
                if (VipInfoHelper.getLoginMode() == 1) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(5, null);
                    if (callback != null) {
                        callback.onSuccess(null);
                    }
                } else {
                    if (isShowLoading) {
                        failCallback(callback, null);
                        PassportHelper.showdialogOrToastWhenVerifyPhone(2, null);
                    } else {
                        failCallback(callback, null);
                        PassportHelper.showdialogOrToastWhenVerifyPhone(6, null);
                    }
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                // Only failure code A00101 selects step 3. Any other code selects step 4 and
                // passes the server's reason along so it can be shown.
                if ("A00101".equals(code)) {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(3, null);
                } else {
                    PassportHelper.showdialogOrToastWhenVerifyPhone(4, reason);
                }
            }

            @Override
            public void onNetworkError() {
                PassportHelper.showdialogOrToastWhenVerifyPhone(1, null);
                PassportHelper.showdialogOrToastWhenVerifyPhone(4, null);
            }
        });
    }

    /**
     * Does nothing while PassportHelper reports youth mode. When the finger-login guide duration
     * has expired, it opens the finger login activity with request code 1001 on the application
     * context. Otherwise it opens the bind page and, when that page reports success, logs out
     * through updateFromBundle.
     */
    @Override
    public void launchLoginPage(final Activity activity) {
        if (PassportHelper.checkYouthModel()) {
            return;
        }
        if (FingerLoginHelper.isGuideDurationExpired()) {
            PassportFingerLoginActivity.start(PassportSession.getAppContext(), 1001);
        } else {
            openBindPage(activity, new Callback<String>() {
                @Override
                public void onSuccess(String data) {
                    // The cancel broadcast goes out before the logout, so any listener for the
                    // finger-register guide hears it while the session still exists.
                    LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(new Intent("PASSPORT_FINGER_REGISTER_GUIDE_CANCEL"));
                    Bundle bundle = new Bundle();
                    bundle.putInt("PASSPORT_LOGOUT_REASON", 1);
                    // The token is kept only when the bind page returned exactly "save". Any other
                    // data, null included, stores false.
                    bundle.putBoolean("PASSPORT_LOGOUT_SAVE_TOKEN", "save".equals(data));
                    // Passing keepLogin true gives logoutWithOptions a false first argument. With
                    // data "save" the call becomes logoutWithOptions(false, true, 1).
                    updateFromBundle(true, bundle);
                }
            });
        }
    }

    /**
     * Opens the lite account page. Without a callback it uses page action 1. With a callback it
     * uses action 17 and first installs a UI callback that maps login success to onSuccess("") and
     * login failure to onFail(null). A null context falls back to the application context.
     */
    @Override
    public void fetchAuthResult(Context context, final Callback<String> callback) {
        int pageAction = 1;
        if (callback != null) {
            // 传入回调时以17打开登录页
            pageAction = 17;
            WeakLoginCallback loginCallback = new WeakLoginCallback() {
                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }
            };
            LoginManager.getInstance().setUiCallback(loginCallback);
        }
        Context realContext = context;
        if (context == null) {
            realContext = PassportSession.getAppContext();
        }
        LiteAccountActivity.show(realContext, "", pageAction, true);
    }

    @Override
    public boolean isCertified() {
        return PassportSession.getAccountService().getUiHandler().isCertified();
    }

    @Override
    public String getUserStatus() {
        if (PassportSession.isLoggedIn()) {
            return "";
        }

        UserInfo userInfo = PassportSession.getCurrentUser();
        String phoneNumber = userInfo.getUserPhoneNum();
        String areaCode = userInfo.getAreaCode();
        if (!StringUtils2.isEmpty(areaCode) && StringUtils2.isPhoneNumber(phoneNumber)) {
            return UiHelper.getFormatNumber(areaCode, phoneNumber);
        }
        return "";
    }

    @Override
    public void sendCodeAsync(String s, Callback callback) {
        getExtraModule().sendCodeAsync(s, callback);
    }

    /**
     * Outside the special environment, an empty agent id is replaced by VipInfoHelper's default.
     * Inside that environment the stored value is returned as it is, even when empty.
     */
    @Override
    public String getAgentId() {
        if (!StringUtils2.isSpecialEnv(PassportSession.getAppContext())) {
            String agentId = VipUtil.getAgentId();
            if (StringUtils2.isEmpty(agentId)) {
                return VipInfoHelper.getDefaultAgentId();
            }
            return agentId;
        }
        return VipUtil.getAgentId();
    }

    @Override
    public boolean isLoginPending() {
        return VipInfoHelper.isLoginPending();
    }

    @Override
    public void bindAsync(String s, Callback callback) {
        getExtraModule().bindAsync(s, callback);
    }

    @Override
    public String getDisplayName(String token) {
        return CommonParams.buildTauthCookieUrl(token);
    }

    @Override
    public String getPhoneMask() {
        return LoginManager.getInstance().getPhoneMask();
    }

    /**
     * The keep-login flag is saved under the current user id, so each account keeps its own
     * setting.
     */
    @Override
    public void setAutoLogin(boolean keepLogin) {
        AutoLoginStore.save(VipUtil.getUserId(), keepLogin);
    }

    @Override
    public void checkAccount(String data, Callback<String> callback) {
        getExtraModule().fetchNameAsync(data, callback);
    }

    /**
     * Refusing privacy passes true as the first logout flag and accepting passes false. Both calls
     * use reason 1.
     */
    @Override
    public void setPrivacyAccepted(boolean isAccepted) {
        PassportSession.logoutWithFlag(!isAccepted, 1);
    }

    /**
     * Passes no callback, so startRegister uses page action 1 and opens the page in normal mode.
     */
    @Override
    public void openPage(Context context, Bundle bundle) {
        startRegister(context, bundle, null);
    }

    @Override
    public String queryAccountField(String key) {
        return VipInfoHelper.getVipCodeByCode(key);
    }

    @Override
    public JSONObject getUserJson() {
        return PassportExtraHelper.getPendantInfoJson();
    }

    @Override
    public boolean isPlayOnly() {
        return VipInfoHelper.isPlayOnly();
    }

    /**
     * Records the page type, page tag and login type with the error reporter before reporting the
     * stage. The argument order differs between this method's signature and the record call.
     */
    @Override
    public void saveLoginInfo(String stage, String loginType, String pageType, String pageTag) {
        LoginErrorReporter.getInstance().record(pageType, pageTag, loginType);
        ActionReporter.report(stage);
    }

    @Override
    @Deprecated
    public void openAccountPage(Activity activity) {
    }

    /**
     * Installs a one-shot login listener. After the first success it clears itself from
     * LoginManager, so later logins do not call the callback again. The data from the login is
     * dropped and the caller receives null.
     */
    @Override
    public void syncUserInfo(final Callback<Void> callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        SuccessCallback loginCallback = new SuccessCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                loginManager.setLoginListener(null);
            }
        };
        loginManager.setLoginListener(loginCallback);
    }

    @Override
    public String getGender() {
        return PassportExtraHelper.getPendantUrl();
    }

    /**
     * Returns the session's login state and logs it. fetchPermission, getRegion, getLevel and
     * isFirstRun use this method as their login check.
     */
    @Override
    public boolean isWeixinBound() {
        boolean isLogin = PassportSession.isLoggedIn();
        LogUtils2.log("PassportModuleV2-->", "user login status is : " + isLogin);
        return isLogin;
    }

    /**
     * A logged-in session fails at once with null data and no login attempt is made. Otherwise the
     * asynchronous login attempt receives the caller's callback directly.
     */
    @Override
    public void fetchLoginHistory(Context context, Callback callback) {
        if (PassportSession.isLoggedIn()) {
            failCallback(callback, null);
            LogUtil2.log("PassportModuleV2-->", "getMobileLoginInfoAsync return ,current login");
            return;
        }
        LogUtil2.log("PassportModuleV2-->", "getMobileLoginInfoAsync");
        LoginTypeHelper.getInstance().asyncTryLogin(context, callback);
    }

    /**
     * Refuses with "already login" when a session exists. Otherwise it runs an auth login with the
     * token and the login-way tag. On failure the callback receives the second failure argument,
     * not the code, and a network error gives an empty string.
     */
    @Override
    public void fetchPermission(String token, final Callback<String> callback) {
        LogUtils2.log("PassportModuleV2-->", "crossBridgeLogin start");
        if (isWeixinBound()) {
            failCallback(callback, "already login");
            return;
        }
        AuthRequest.optLoginWithAuth(token, "login_last_by_sync_wechat", new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("");
                }
                LogUtils2.log("PassportModuleV2-->", "crossBridgeLogin onSuccess");
            }

            @Override
            public void onFailed(String msg, String errMsg) {
                failCallback(callback, errMsg);
                LogUtils2.log("PassportModuleV2-->", "crossBridgeLogin failed : " + msg + errMsg);
            }

            @Override
            public void onNetworkError() {
                failCallback(callback, "");
                LogUtils2.log("PassportModuleV2-->", "crossBridgeLogin failed : onNetworkError");
            }
        });
    }

    @Override
    public void fetchPrivacy(final Callback<String> callback) {
        if (!AccountSettings.canLoginByFinger() && callback != null) {
            callback.onFail("");
        }
        // The LoginManager callback is installed before the finger activity starts, so the
        // activity's result can reach it. A failure passes the code rather than the reason to the
        // caller.
        LoginManager.getInstance().setLoginCallback(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, code);
            }
        });
        // Request code 1002 separates this launch from the 1001 launch in launchLoginPage.
        PassportFingerLoginActivity.start(PassportSession.getAppContext(), 1002);
    }

    @Override
    @Deprecated
    public void refreshSession(final Callback b) {
        if (!PassportSession.isLoggedIn()) {
            b.onFail(null);
        } else {
            final UserInfo.LoginResponse response = PassportSession.getCurrentUser().getLoginResponse();
            LoginApi.getInstance().sendLoginRequest(response, true, null, new ActionCallback2() {
                @Override
                public void onSuccess() {
                    if ("A00301".equals(response.vip.code) || "A00301".equals(response.tennisVip.code)) {
                        b.onFail("A00301");
                    } else {
                        b.onSuccess(null);
                    }
                }

                @Override
                public void onFailed(String code, String reason) {
                }

                @Override
                public void onNetworkError() {
                }
            });
        }
    }

    /**
     * Returns a bundle only when both the app id and the key are non-empty. For example, an id
     * with an empty key gives null.
     */
    @Override
    public Bundle getStateBundle() {
        android.util.Pair<String, String> cmccAppIdAndKey = VipInfoHelper.getCmccAppIdAndKey();
        if (!StringUtils2.isEmpty(cmccAppIdAndKey.first) && !StringUtils2.isEmpty(cmccAppIdAndKey.second)) {
            Bundle bundle = new Bundle();
            bundle.putString("cmcc_appId", cmccAppIdAndKey.first);
            bundle.putString("cmcc_appKey", cmccAppIdAndKey.second);
            return bundle;
        }
        return null;
    }

    @Override
    public String encryptValue(String value) {
        return VipInfoHelper.getVipExpireByCode(value);
    }

    @Override
    public void launchOneKeyLogin(Context context, String cookie, String phoneNumber, int requestCode, String data) {
    }

    /**
     * With a callback, uses page action 17 and a UI callback that clears itself from LoginManager
     * after success. A login failure goes through failCallback without clearing it.
     * showLiteAccountPage then opens the page in normal mode only when the callback is null.
     */
    @Override
    public void startRegister(Context context, Bundle bundle, final Callback callback) {
        int pageAction = 1;
        if (callback != null) {
            pageAction = 17;
            WeakLoginCallback loginCallback = new WeakLoginCallback() {
                @Override
                public void onLoginFailed() {
                    failCallback(callback, null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                    LoginManager.getInstance().setUiCallback(null);
                }
            };
            LoginManager.getInstance().setUiCallback(loginCallback);
        }
        showLiteAccountPage(context, bundle, callback, pageAction);
    }

    /**
     * Any mode other than 1 maps to server mode 0. For example, setLoginMode(2) sets mode 0.
     */
    @Override
    public void setLoginMode(int mode) {
        if (mode == 1) {
            LoginApi.getInstance().setServerMode(1);
        } else {
            LoginApi.getInstance().setServerMode(0);
        }
    }

    /**
     * Uses the same callback and page-action rule as fetchAuthResult: action 17 with a callback, 1
     * without. The page is opened through UiHelper's account activity instead of the lite page.
     */
    @Override
    public void startAuthorize(Context context, final Callback<String> callback) {
        int pageAction = 1;
        if (callback != null) {
            pageAction = 17;
            WeakLoginCallback loginCallback = new WeakLoginCallback() {
                @Override
                public void onLoginFailed() {
                    failCallback(callback, null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }
            };
            LoginManager.getInstance().setUiCallback(loginCallback);
        }
        Context realContext = context;
        if (context == null) {
            realContext = PassportSession.getAppContext();
        }
        UiHelper.toAccountActivity(realContext, pageAction);
    }

    @Override
    public void saveParams(TreeMap<String, String> params) {
        CommonParams.addCommonParams(params);
    }

    /**
     * A logged-in user gets the account login screen. Otherwise the asynchronous dialog check runs
     * on the given context.
     */
    @Override
    public void openHelp(Context context) {
        if (PassportSession.isLoggedIn()) {
            LoginTypeHelper.getInstance().openAccountLogin(context);
        } else {
            LoginTypeHelper.getInstance().checkDialogAsync(context);
        }
    }

    @Override
    public boolean isOfflineMode() {
        return AccountSettings.isOfflineMode();
    }

    @Override
    public String getUserId() {
        return VipUtil.getUserId();
    }

    /**
     * When the bundle is null or lacks the keys, the logout uses reason 1 and keeps the token.
     * keepLogin is inverted for logoutWithOptions, so updateFromBundle(false, null) calls
     * logoutWithOptions(true, true, 1).
     */
    @Override
    public void updateFromBundle(boolean keepLogin, Bundle bundle) {
        int reason = 1;
        boolean keepToken = true;
        if (bundle != null) {
            reason = StringUtils2.getBundleInt(bundle, "PASSPORT_LOGOUT_REASON", 1);
            keepToken = StringUtils2.getBundleBoolean(bundle, "PASSPORT_LOGOUT_SAVE_TOKEN", true);
        }
        PassportSession.logoutWithOptions(!keepLogin, keepToken, reason);
    }

    @Override
    public String getConfigValue(String r) {
        return VipInfoHelper.getLocalizedText(r);
    }

    @Override
    public boolean isAutoLogin() {
        return VipUtil.hasCurrentVipType("58");
    }

    @Override
    public String getUserIcon() {
        return LoginManager.getInstance().getUserIcon();
    }

    @Override
    public UserInfo getCachedUserInfo() {
        return PassportSession.copyCurrentUser();
    }

    @Override
    public boolean checkCookie(String str) {
        return VipInfoHelper.checkCookie(str);
    }

    @Override
    public boolean isEmailBound(String email) {
        return getExtraModule().isBoundAsync(email);
    }

    /**
     * Installs a UI callback, registers MiniProgramLoginReceiver, stores the caller's callback,
     * and then opens the mini-program account activity with the token. A null context falls back
     * to the application context.
     */
    @Override
    public void routeToPage(Context context, final Callback callback, String token) {
        if (context == null) {
            context = PassportSession.getAppContext();
        }

        WeakLoginCallback loginCallback = new WeakLoginCallback() {
            @Override
            public void onLoginSuccess() {
                String loginWay = LoginPreference.getLastLoginWay();
                // The last login way is compared against "29", "4" and "2", built with
                // String.valueOf. For those three ways the UI callback stays silent, and only the
                // broadcast receiver can report to the caller.
                if (!String.valueOf(29).equals(loginWay) && !String.valueOf(4).equals(loginWay) && !String.valueOf(2).equals(loginWay)) {
                    callback.onSuccess(loginWay);
                    LogUtils2.log("PassportModuleV2-->", "openLoginForMiniProgram callback , LoginWay is " + loginWay);
                }
            }
        };
        LoginManager.getInstance().setUiCallback(loginCallback);

        // 先注册广播接受器
        miniProgramReceiver = new MiniProgramLoginReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(miniProgramReceiver, new IntentFilter("BROAD_CAST_LOGIN_CALLBACK_FOR_MINI_PROGRAM"));
        miniProgramCallback = callback;
        UiHelper.toAccountActivityForMiniProgram(context, token);
    }

    /**
     * An inner class, so it reads and unregisters through the outer instance's miniProgramReceiver
     * and miniProgramCallback fields.
     */
    public class MiniProgramLoginReceiver extends BroadcastReceiver {
        public MiniProgramLoginReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (miniProgramReceiver == null) {
                return;
            }
            // The broadcast's KEY_LOGIN_TYPE extra is passed through as it is and may be null when
            // the sender left it out.
            if (miniProgramCallback != null) {
                String loginType = intent.getStringExtra("KEY_LOGIN_TYPE");
                miniProgramCallback.onSuccess(loginType);
                LogUtils2.log("PassportModuleV2-->", "openLoginForMiniProgram callback , loginType is " + loginType);
            }
            // Unregistering after the first broadcast makes this a one-shot receiver. It runs even
            // when no callback is stored.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(miniProgramReceiver);
        }
    }

    @Override
    public int getRequestCode() {
        return LoginManager.getInstance().getRequestCode();
    }

    /**
     * Sends the given request through the session's verify API. The name aside, nothing is
     * registered.
     */
    @Override
    public void addCallback(HttpRequest callback) {
        PassportSession.getVerifyApi().sendRequest(callback);
    }

    @Override
    public void fetchDetail(Callback<String> callback) {
        PassportExtraHelper.requestPassportString(callback);
    }

    @Override
    public void onLegacyInit() {
    }

    @Override
    @Deprecated
    public void setLastAccount(String nickname) {
        LoginManager.getInstance().setNickname(nickname);
    }

    /**
     * Same one-shot listener as syncUserInfo. It reports null on the first login success and then
     * removes itself from LoginManager.
     */
    public void registerLoginCallback(final Callback callback) {
        LoginManager.getInstance().setLoginListener(new SuccessCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(null);
                }
                LoginManager.getInstance().setLoginListener(null);
            }
        });
    }

    @Override
    public String getStatus() {
        return LoginManager.getInstance().getStatus();
    }

    /**
     * The bundle is ignored. The result comes entirely from fetchOptLoginKey.
     */
    @Override
    public void verifyBundle(Bundle bundle, final Callback<String> callback) {
        fetchOptLoginKey(callback);
    }

    /**
     * Logged-out sessions get an empty string. Otherwise it reads the WebView cookie for the given
     * URL. When that cookie is empty, it writes the login cookies from the current login response
     * through the LoginManager in the activity package and reads the cookie again.
     */
    @Override
    public String getQueryValue(String param) {
        if (!PassportSession.isLoggedIn()) {
            LogUtil2.log("PassportModuleV2-->", "logout, so return");
            return "";
        }

        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(param);

        if (StringUtils2.isEmpty(cookie)) {
            activity.LoginManager.getInstance().setLoginCookies(PassportSession.getCurrentUser().getLoginResponse());
            LogUtil2.log("PassportModuleV2-->", "write default h5 cookie");
            return cookieManager.getCookie(param);
        } else {
            return cookie;
        }
    }

    @Override
    public boolean isValidEmail(String s) {
        return VipUtil.hasCurrentVipType(s);
    }

    @Override
    public UserInfo.VipListBean getVipList() {
        return VipInfoHelper.getVipList();
    }

    /**
     * Registers the listener on the PassportSession in the activity package, not on the imported
     * PassportSession.
     */
    @Override
    @Deprecated
    public void addListener(SessionListener listener) {
        activity.PassportSession.getInstance().addCallback(listener);
    }

    @Override
    @Deprecated
    public void markRead() {

    }

    @Override
    public String getUserName() {
        return VipUtil.getUserName();
    }

    @Override
    public boolean isExpired() {
        return VipInfoHelper.isExpired();
    }

    @Override
    public String getCountryCode() {
        return VipInfoHelper.getLocale();
    }

    @Override
    public void queryVipItem(String email) {
        LoginManager.getInstance().setEmail(email);
    }

    @Override
    public void onLegacyLogin() {
    }

    @Override
    public void onLegacyReset() {
    }

    @Override
    public boolean isLoginInProgress() {
        return VipInfoHelper.isWebLogin();
    }

    @Override
    @Deprecated
    public void setDebug(boolean isDebug) {
        MobileLoginHelper.setDebug(isDebug);
    }

    @Override
    public void launchWebLogin(Context context, String enforceToken, String settingInfoJson) {
        GuideReLoginActivity.show(context, enforceToken, settingInfoJson);
    }

    /**
     * Succeeds with the whole response JSON only when both access_token and phone are non-empty.
     * Any other response calls this callback's own onFailed with the string "null", so the caller
     * receives onFail("null"). The callback must be non-null.
     */
    @Override
    public void fetchCookie(final Callback callback) {
        ThirdpartyLoginHelper.startCookieRequest(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                LogUtil2.log("PassportModuleV2-->", "getAtokenAndPhone result received");
                String atoken = object.optString("access_token");
                String phone = object.optString("phone");
                if (!StringUtils2.isEmpty(atoken) && !StringUtils2.isEmpty(phone)) {
                    callback.onSuccess(object.toString());
                } else {
                    onFailed("null");
                }
            }

            @Override
            public void onFailed(Object data) {
                LogUtils2.log("getAtokenAndPhone onFailed:", String.valueOf(data));
                callback.onFail(data);
            }
        });
    }

    @Override
    public void showDialog(Context context, int type, String phone, String message) {
    }

    /**
     * Only a logged-in session changes the cleared flag. It becomes true when insecure_account
     * equals 1; for example, a value of 0 stores false.
     */
    @Override
    public void clearAccount() {
        if (PassportSession.isLoggedIn()) {
            LoginManager.getInstance().setCleared(PassportSession.getCurrentUser().getLoginResponse().insecure_account == 1);
        }
    }

    @Override
    public void fetchListAsync(Callback<String> callback) {
        LoginTypeHelper.getInstance().prepareMobileToken(callback);
    }

    @Override
    public void fetchUserExtra(Callback<JSONObject> callback) {
        LoginTypeHelper.getInstance().startLoginFlow(PassportSession.getAppContext(), callback);
    }

    @Override
    public boolean isBound() {
        return LoginManager.getInstance().isBound();
    }

    /**
     * Reports the old, new and current auth cookies joined into one detail string under the
     * authcookie tag.
     */
    @Override
    public void putExtra(String oldAuthCookie, String newAuthCookie) {
        ActionReporter.reportDetail("authcookie", "old : " + oldAuthCookie + " , new : " + newAuthCookie + " , current: " + VipUtil.getAuthCookie());
    }

    /**
     * True only when the stored login response's msg equals "A00301". A missing user or response
     * gives false.
     */
    @Override
    public boolean isUpgradeNeeded() {
        UserInfo userInfo = PassportSession.getCurrentUser();
        if (userInfo != null && userInfo.getLoginResponse() != null) {
            return "A00301".equals(userInfo.getLoginResponse().msg);
        }
        return false;
    }

    @Override
    public void startFaceVerify(Context context, PassportConfig passportConfig, SessionListener listener) {
    }

    /**
     * When the phone is prefetched, the region is non-empty and a callback exists, it answers with
     * the region without a new request. In every other case fetchPhone runs, including when the
     * callback is null.
     */
    @Override
    public void verifySms(final Context context, final Callback callback) {
        if (MobileLoginHelper.isPrefetched()) {
            String region = LoginManager.getInstance().getRegion();
            if (!StringUtils2.isEmpty(region) && callback != null) {
                callback.onSuccess(region);
                return;
            }
        }
        MobileLoginHelper.fetchPhone(context, callback);
    }

    /**
     * Returns "" when logged out. Otherwise it returns JSON with is_new_user and reg_time.
     * reg_time stays 0 unless the user is new and has a login response; for example, a new user
     * with jointime 12345 gives {"is_new_user":true,"reg_time":12345}. A JSONException is logged
     * and whatever was already put is returned.
     */
    @Override
    public String getRegion() {
        if (!isWeixinBound()) {
            return "";
        }
        boolean isNewUser = AccountSettings.isNewUser();
        long regTime = 0L;
        if (isNewUser) {
            UserInfo userInfo = PassportSession.getCurrentUser();
            if (userInfo != null && userInfo.getLoginResponse() != null) {
                regTime = userInfo.getLoginResponse().jointime;
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("is_new_user", isNewUser);
            json.put("reg_time", regTime);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
        return String.valueOf(json);
    }

    @Override
    public void refresh() {
        PassportSession.getAccountService().getUiHandler().refresh();
    }

    @Override
    public UserInfo getUserInfo() {
        return PassportSession.getCurrentUser();
    }

    @Override
    public boolean isNewDevice() {
        return VipInfoHelper.isNewUser();
    }

    @Override
    public void fetchCountryAsync(Callback<String> callback) {
        getExtraModule().fetchCountryAsync(callback);
    }

    @Override
    public void fetchUserAsync(Callback<String> callback) {
        PassportExtraHelper.requestPassportExtra(callback);
    }

    @Override
    public boolean isHidden() {
        return AccountSettings.isHidden();
    }

    @Override
    public void clearSmsCache() {
        VipInfoHelper.clearSmsCache();
    }

    @Override
    public void setAccessToken(String token) {
        JumpToVipManager.setResourceInfo(token);
    }

    @Override
    public String getDeviceId() {
        return VipUtil.getRefreshToken();
    }

    @Override
    public int getUserType() {
        return LoginTypeHelper.getInstance().getLastLoginAction(PassportSession.getAppContext());
    }

    @Override
    public String getCookieName() {
        return VipInfoHelper.getCookieName();
    }

    @Override
    public void saveCookie(String account, String token) {
        PassportExtraHelper.initLoginAction(account, token);
    }

    @Override
    public boolean isBoundAsync(String account) {
        return VipInfoHelper.isPhoneBound(account);
    }

    @Override
    public boolean isSmsSupported() {
        return VipUtil.isSmsSupported();
    }

    @Override
    public String getPhoneNumber() {
        return VipUtil.getPhone();
    }

    /**
     * Uses the LoginManager in the activity package. Success reports "success", a failure reports
     * the server's reason, and a network error reports "network error".
     */
    @Override
    public void requestCaptcha(final Callback<String> callback, int accountType) {
        activity.LoginManager.getInstance().updateUserReach(accountType, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }

            @Override
            public void onNetworkError() {
                failCallback(callback, "network error");
            }
        });
    }

    @Override
    public boolean isSignedIn() {
        return VipInfoHelper.isSignedIn();
    }

    @Override
    public String getHash() {
        return VipUtil.getSessionToken();
    }

    @Override
    public boolean isLegacyLogin() {
        return VipInfoHelper.isLegacyLogin();
    }

    @Override
    public void submitProfile(String phone, String email, String nickname, String smsCode, String pwd) {
        UserGuideHelper.saveGuideInfo(phone, email, nickname, smsCode, pwd);
    }

    @Override
    public void verifyAsync(String pwd, Callback callback) {
        getExtraModule().verifyAsync(pwd, callback);
    }

    @Override
    public boolean isEmailVerified() {
        return VipInfoHelper.isEmailVerified();
    }

    @Override
    public long getLastLoginTime() {
        return VipUtil.getServerTime();
    }

    @Override
    public void unbindAccount(String s, final Callback<String> callback) {
        if (!AccountSettings.canLoginByFinger() && callback != null) {
            callback.onFail("");
        }
        // Same callback pattern as fetchPrivacy, but the result comes from checking the finger
        // login result for the given string instead of opening an activity. A failure passes the
        // code to the caller.
        LoginManager.getInstance().setLoginCallback(new LoginManager.LoginCallback() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, code);
            }
        });
        FingerLoginHelper.checkFingerLoginResult(s);
    }

    /**
     * The caller gets "" on success and never the server data. DataCallback's onData is treated as
     * a failure and its raw object is forwarded. onFailed forwards the reason.
     */
    @Override
    public void submitFeedback(String params, String result, final Callback<String> callback) {
        UserInfoRequests.submitFeedback(params, result, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onData(Object data) {
                failCallback(callback, data);
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }
        });
    }

    /**
     * Reports finger status only on devices that support finger login. It sends type 1 when finger
     * login is enabled and 2 when it is not, with no callback.
     */
    @Override
    public void stopSync() {
        if (FingerLoginApi.isFingerSupported()) {
            int type = 1;
            if (!PassportApi.getInstance().isFingerEnabled()) {
                type = 2;
            }
            PassportApi.getInstance().reportFingerStatus(type, null);
        }
    }

    @Override
    public void saveKeyValue(String title, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("action", "webview");
        bundle.putString("title", null);
        bundle.putString("url", url);
        // The action key "webview" chooses the account service's webview action, and the url is
        // passed on unchanged.
        PassportSession.getAccountService().startAction(bundle);
    }

    @Override
    public void fetchKeyAsync(String key, Callback callback) {
        getExtraModule().fetchKeyAsync(key, callback);
    }

    @Override
    public String getAccountId() {
        return LoginApi.getInstance().getAccountId();
    }

    @Override
    public boolean isSecure() {
        return VipInfoHelper.isLegacyLogin();
    }

    @Override
    public boolean isMinor() {
        return VipInfoHelper.isMinor();
    }

    /**
     * Returns the log lines held by LogUtils2's instance. setAccountName appends to the same
     * buffer, and getAreaCode reads it back as text.
     */
    @Override
    public LinkedList<String> getSubAccounts() {
        return LogUtils2.getInstance().getLogs();
    }

    @Override
    public String getAreaCode() {
        return LogUtils2.getInstance().getLogText();
    }

    @Override
    public boolean isReady() {
        return VipInfoHelper.isReady();
    }

    @Override
    public String getEmail() {
        return VipUtil.getEmail();
    }

    @Override
    public void fetchSessionData(Callback callback) {
        getExtraModule().fetchSessionAsync(callback);
    }

    @Override
    public boolean isAdult() {
        return VipInfoHelper.isAdult();
    }

    @Override
    public String getCurrentAccount() {
        return VipInfoHelper.getCurrentAccount();
    }

    @Override
    public boolean isRegistered() {
        return VipInfoHelper.isRegistered();
    }

    /**
     * The argument order changes on the way through: category moves from second place to last in
     * PingbackSender.send.
     */
    @Override
    @Deprecated
    public void reportEvent(int type, String category, int entityType, int errorCode) {
        PingbackSender.send(type, entityType, errorCode, category);
    }

    /**
     * Guide info is refreshed only for a logged-in session. resetAsync makes the same call.
     */
    @Override
    public void notifyLogout() {
        if (PassportSession.isLoggedIn()) {
            UserGuideHelper.refreshGuideInfo();
        }
    }

    @Override
    public void resetAsync() {
        notifyLogout();
    }

    @Override
    public void fetchDeviceAsync(final Callback<String> callback) {
        getExtraModule().fetchDeviceAsync(callback);
    }

    /** The QQ profile import (EditPersonalInfoFragment.importQQInfo): QQ authorization, then its icon and nickname synced. */
    public void fetchDeviceList(Callback<String> callback) {
        fetchDeviceAsync(callback);
    }

    @Override
    public boolean isOnline() {
        return VipUtil.isOnline();
    }

    /**
     * getSign, getNickname and getRawSession make the same call. The boolean goes straight to
     * buildVipInfo, so all four return the same string for the same flag.
     */
    @Override
    public String getSid(boolean hidden) {
        return VipInfoHelper.buildVipInfo(hidden);
    }

    @Override
    public String getSign(boolean withPolicy) {
        return VipInfoHelper.buildVipInfo(withPolicy);
    }

    @Override
    public String getNickname(boolean withVip) {
        return VipInfoHelper.buildVipInfo(withVip);
    }

    /**
     * Refreshes user info from the session. Success reports null and a failure reports the reason.
     * A network error reaches no callback.
     */
    @Override
    public void fetchTrustedDevices(final Callback callback) {
        PassportSession.fetchUserInfo(new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * A failure reports an androidx Pair of code and reason, so the caller can read both. A
     * network error reaches no callback.
     */
    @Override
    public void sendEmailCode(String s, final Callback callback) {
        PassportSession.sendResetRequest(s, new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, Pair.create(code, reason));
            }

            @Override
            public void onNetworkError() {
            }
        });
    }

    /**
     * When page switching is enabled, the account service's UI handler opens page 3. Otherwise it
     * logs out with flag false and reason 2, then shows the lite account page with action 1 on the
     * application context.
     */
    @Override
    public void resetCaches() {
        if (AccountSettings.isSwitchPageEnabled()) {
            PassportSession.getAccountService().getUiHandler().openPage(3, null);
        } else {
            PassportSession.logoutWithFlag(false, 2);
            LiteAccountActivity.show(PassportSession.getAppContext(), 1);
        }
    }

    @Override
    public void setAccountName(String s) {
        LogUtils2.getInstance().append(s);
    }

    @Override
    public boolean isSupported() {
        return VipInfoHelper.isSupported();
    }

    @Override
    public boolean isValidPhone(String phone) {
        return PassportExtraHelper.launchWechatSubscribe(phone);
    }

    /**
     * With a callback and a trans-page guide bundle in mode 1, it reports "cancel" and opens
     * nothing. Otherwise it uses page action 17. Login success reports "success" and clears the UI
     * callback, while a login failure is also delivered through onSuccess as "cancel", so callers
     * tell the two apart by the string.
     */
    @Override
    public void openSettingsPage(Context context, Bundle bundle, final Callback callback) {
        int pageAction = 1;
        if (callback != null) {
            if (isGuideLoginByTransPage(bundle)) {
                callback.onSuccess("cancel");
                return;
            }
            pageAction = 17;
            WeakLoginCallback loginCallback = new WeakLoginCallback() {
                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("success");
                    LoginManager.getInstance().setUiCallback(null);
                }

                @Override
                public void onLoginFailed() {
                    callback.onSuccess("cancel");
                }
            };
            LoginManager.getInstance().setUiCallback(loginCallback);
        }
        showLiteAccountPage(context, bundle, callback, pageAction);
    }

    /**
     * True when the stored flag is set. Otherwise it falls back to the current login state from
     * isWeixinBound.
     */
    @Override
    public boolean isFirstRun() {
        boolean isLoginFromSp = AccountSettings.isLoginFromSp();
        LogUtils2.log("PassportModuleV2-->", "isLoginFromSp result is : " + isLoginFromSp);
        return isLoginFromSp ? isLoginFromSp : isWeixinBound();
    }

    @Override
    public void resetLocalData() {
        AuthAppHelper.reset();
    }

    /**
     * Produces a JSON string with login_status, authCookie_status and authCookie, and always
     * delivers it through onSuccess. When logged out or when the local auth cookie is empty, both
     * statuses are "2" and the cookie is "". Otherwise the local cookie is verified and
     * syncWebviewCookie finishes the reply.
     */
    @Override
    public void verifyAccount(final String webviewCookie, final Callback<String> callback) {
        LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie start");
        final JSONObject json = new JSONObject();
        if (!PassportSession.isLoggedIn()) {
            LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie is logout ,so return");
            if (callback != null) {
                JsonParamUtils.put(json, "login_status", "2");
                JsonParamUtils.put(json, "authCookie_status", "2");
                JsonParamUtils.put(json, "authCookie", "");
                callback.onSuccess(json.toString());
            }
            return;
        }

        final String localCookie = VipUtil.getAuthCookie();
        if (StringUtils2.isEmpty(localCookie)) {
            LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie local authcookie is empty ,so return");
            if (callback != null) {
                JsonParamUtils.put(json, "login_status", "2");
                JsonParamUtils.put(json, "authCookie_status", "2");
                JsonParamUtils.put(json, "authCookie", "");
                callback.onSuccess(json.toString());
            }
        } else {
            PassportSession.verifyAccount(localCookie, new ActionCallback2() {
                @Override
                public void onSuccess() {
                    LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie result is success");
                    syncWebviewCookie(webviewCookie, localCookie, true, callback);
                }

                @Override
                public void onFailed(String code, String reason) {
                    LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie result is : " + reason);
                    // Only refresh-type error codes count as a lost session. They log out with
                    // code 1 and reply with login_status "3". Any other failure continues as if
                    // the check had passed.
                    if (AuthChecker.isRefreshErrorCode(code)) {
                        if (callback != null) {
                            PassportSession.logoutWithCode(1);
                            JsonParamUtils.put(json, "login_status", "3");
                            JsonParamUtils.put(json, "authCookie_status", "2");
                            JsonParamUtils.put(json, "authCookie", "");
                            callback.onSuccess(json.toString());
                        }
                    } else {
                        syncWebviewCookie(webviewCookie, localCookie, true, callback);
                    }
                }

                @Override
                public void onNetworkError() {
                    LogUtil2.log("PassportModuleV2-->", "checkWebviewCookie result onNetworkError");
                    // A network error passes checkSucceed false, so the reply keeps the session
                    // but marks authCookie_status "3".
                    syncWebviewCookie(webviewCookie, localCookie, false, callback);
                }
            });
        }
    }

    /**
     * Without a callback, it only verifies the auth cookie. With one, a failure wraps the code and
     * message in a new LoginResponse stored as the bean's errResponse. A network error sends a
     * bean without that field, and success returns the session's current login response.
     */
    @Override
    public void fetchLoginResponse(String authcookie, final Callback callback) {
        if (callback == null) {
            PassportSession.verifyAccount(authcookie, null);
        } else {
            PassportSession.verifyAccount(authcookie, new ActionCallback2() {
                @Override
                public void onFailed(String code, String msg) {
                    PassportExBean bean = PassportExBean.obtain();
                    UserInfo.LoginResponse response = new UserInfo.LoginResponse();
                    response.code = code;
                    response.msg = msg;
                    bean.errResponse = response;
                    callback.onFail(bean);
                }

                @Override
                public void onNetworkError() {
                    PassportExBean bean = PassportExBean.obtain();
                    callback.onFail(bean);
                }

                @Override
                public void onSuccess() {
                    callback.onSuccess(PassportSession.getCurrentUser().getLoginResponse());
                }
            });
        }
    }

    /**
     * Verifies the stored auth cookie again with no callback, so any change to the session happens
     * without notifying anyone here.
     */
    @Override
    public void refreshCache() {
        PassportSession.verifyAccount(VipUtil.getAuthCookie(), null);
    }

    /**
     * Only login success is handled. With a null callback the success is just logged.
     */
    @Override
    public void fetchAccountJson(final Callback callback) {
        LogUtil2.log("PassportModuleV2-->", "setOnLoginSuccessListener: set callback");
        LoginManager.getInstance().setUiCallback(new WeakLoginCallback<Object>(null) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    LogUtil2.log("PassportModuleV2-->", "setOnLoginSuccessListener: callback success");
                    callback.onSuccess(null);
                } else {
                    LogUtil2.log("PassportModuleV2-->", "setOnLoginSuccessListener: callback is null");
                }
            }
        });
    }

    /**
     * LoginManager state is reset before the cache cleaner runs.
     */
    @Override
    public void logout() {
        LoginManager.getInstance().reset();
        CacheCleaner.clear();
    }

    @Override
    public String getSecurityLevel() {
        return PassportExtraHelper.getPendantInfo();
    }

    @Override
    public String getBirthday() {
        return VipInfoHelper.getSavedPassword();
    }

    @Override
    public void updateBeanAsync(PassportExBean bean, Callback callback) {
        getExtraModule().updateBeanAsync(bean, callback);
    }

    @Override
    public boolean isMobileLogin() {
        return VipInfoHelper.isMobileLogin();
    }

    @Override
    public boolean isSilentLogin() {
        return VipInfoHelper.isRemembered();
    }

    @Override
    public boolean isGuest() {
        return VipInfoHelper.isGuest();
    }

    /**
     * Reports null on a successful device check, the reason on a failure, and null failure data on
     * a network error.
     */
    @Override
    public void fetchFriends(final Callback callback) {
        LoginApi.getInstance().checkDeviceLogin(new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }

            @Override
            public void onNetworkError() {
                failCallback(callback, null);
            }
        });
    }

    /**
     * onData is treated as a failure with its raw object. onFailed forwards the reason and success
     * forwards the Boolean.
     */
    @Override
    public void fetchFlag(final Callback<Boolean> callback) {
        UserInfoRequests.requestFlag(new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onData(Object data) {
                failCallback(callback, data);
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }
        });
    }

    @Override
    public boolean isLoginEnabled() {
        return FingerLoginApi.isEnabled();
    }

    @Override
    public boolean isActive() {
        return FingerLoginApi.isOpened();
    }

    /**
     * Uses the PassportApi class in this package, written out in full because app.api.PassportApi
     * is the imported one.
     */
    @Override
    public void fetchBindInfo(final Callback callback) {
        app.passport2.PassportApi.getBindInfo2(new HttpCallback<UserBindInfo>() {
            @Override
            public void onSuccess(UserBindInfo userBindInfo) {
                if (callback != null) {
                    callback.onSuccess(userBindInfo);
                }
            }

            @Override
            public void onFailed(Object o) {
                failCallback(callback, o);
            }
        });
    }

    @Override
    public void clearCache() {
        AuthAppRegistry.clear(true);
    }

    /**
     * A logged-out user gets onSuccess("nologin"). upgrade_nick chooses both the guide check
     * (nickname or user info) and the page action, 64 or 63. psdk_upgrade_nick_directly counts
     * only together with upgrade_nick. For example, upgrade_nick true with the direct flag false
     * and no nickname guide needed calls onSuccess(null) and opens nothing.
     */
    public final void startModifyInfoPage(Bundle bundle, Callback callback) {
        if (!PassportSession.isLoggedIn()) {
            LogUtils2.log("startTransModifyInfoPage", "not login");
            if (callback != null) {
                callback.onSuccess("nologin");
            }
            return;
        }
        boolean upgradeNick = false;
        if (bundle != null) {
            upgradeNick = bundle.getBoolean("upgrade_nick");
        }

        boolean requireLogin = upgradeNick ? UserGuideHelper.shouldGuideNickname() : UserGuideHelper.shouldGuideUserInfo();

        boolean upgradeNickDirectly = false;
        if (bundle != null) {
            upgradeNickDirectly = bundle.getBoolean("psdk_upgrade_nick_directly");
        }
        int pageAction = upgradeNick ? 64 : 63;
        boolean start;
        if (upgradeNick && upgradeNickDirectly) {
            start = true;
        } else {
            start = requireLogin;
        }

        if (start) {
            // The one-shot listener is installed before the page opens so that the page's success
            // data reaches the caller.
            registerOneTimeCallback(callback);
            // With a null bundle these strings default to "". A bundle without a key gives null
            // from getString instead.
            String rpage = bundle == null ? "" : bundle.getString("rpage");
            String block = bundle == null ? "" : bundle.getString("block");
            String rSeat = bundle == null ? "" : bundle.getString("rseat");
            String title = bundle == null ? "" : bundle.getString("title");
            String secondTitle = bundle == null ? "" : bundle.getString("second_title");
            LoginManager.getInstance().setRememberLogin(false);
            // The second title is stored as the verify code on the activity package's
            // PassportSession before the page starts.
            activity.PassportSession.getInstance().setVerifyCode(secondTitle);
            LiteAccountActivity.show(PassportSession.getAppContext(), false, title, pageAction, rpage, block, rSeat, true);
        } else {
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Forwards the login success data to the caller and then removes itself from LoginManager, so
     * it fires at most once.
     */
    public final void registerOneTimeCallback(final Callback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        SuccessCallback loginCallback = new SuccessCallback() {
            @Override
            public void onSuccess(Object data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
                loginManager.setLoginListener(null);
            }
        };
        loginManager.setLoginListener(loginCallback);
    }

    @Override
    public void submitBundle(Bundle bundle, Callback<String> callback) {
        startModifyInfoPage(bundle, callback);
    }

    @Override
    public void fetchProfile(Context context, Callback callback) {
        LoginTypeHelper.getInstance().runAsyncLoginCheck(context, callback);
    }

    @Override
    public void requestPermissionAsync(Context context, int action, Callback<String> callback) {
        PassportExtraHelper.fetchPassportData(context, action, callback);
    }

    @Override
    public void clearParamCache() {
        PassportApi.getInstance().setModifyPwdCall(ModifyPwdCall.create(5));
    }

    /**
     * False for an empty last login way. True for "login_last_by_finger" or "LoginBySMSUI", and
     * true when ThirdLoginHelper reports a re-third-login way. Every other value gives false.
     */
    @Override
    public boolean isMember() {
        String lastLoginWay = LoginPreference.getLastLoginWay();
        if (StringUtils2.isEmpty(lastLoginWay)) {
            LogUtils2.log("PassportModuleV2-->", "lastLoginway is empty");
            return false;
        }
        if ("login_last_by_finger".equals(lastLoginWay) || "LoginBySMSUI".equals(lastLoginWay)) {
            LogUtils2.log("PassportModuleV2-->", "lastLoginway is finger or sms");
            return true;
        }
        if (ThirdLoginHelper.isReThirdLoginWay()) {
            LogUtils2.log("PassportModuleV2-->", "lastLoginway is reThirdLogin way");
            return true;
        } else {
            LogUtils2.log("PassportModuleV2-->", "last login way is empty");
        }
        return false;
    }

    @Override
    public long getExpireTime() {
        return VipInfoHelper.getExpireTime();
    }

    @Override
    @Deprecated
    public void removeListener(SessionListener listener) {
    }

    @Override
    public void fetchConfigAsync(Callback callback) {
        getExtraModule().fetchConfigAsync(callback);
    }

    @Override
    public boolean isLocked() {
        return VipInfoHelper.isLocked();
    }

    /**
     * Only success is handled. The UI callback is built with a null first argument and 50000L as
     * the second.
     */
    @Override
    public void fetchQrCode(final Callback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        WeakLoginCallback<Object> loginCallback = new WeakLoginCallback<Object>(null, 50000L) {
            @Override
            public void onLoginSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        };
        loginManager.setUiCallback(loginCallback);
    }

    @Override
    public void reset() {
        getExtraModule().resetAsync();
    }

    /**
     * Forwards the JSON on success. onData and onFailed both go through failCallback, with the raw
     * object and the reason respectively.
     */
    @Override
    public void fetchVipInfo(final Callback<JSONObject> callback) {
        UserInfoRequests.requestVipInfo(new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onData(Object data) {
                failCallback(callback, data);
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }
        });
    }

    @Override
    public void fetchSettings(String s, final Callback<JSONObject> callback) {
        UserInfoRequests.queryUserData(s, new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onData(Object data) {
                failCallback(callback, data);
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }
        });
    }

    @Override
    public boolean hasPassword() {
        return VipInfoHelper.hasPassword();
    }

    @Override
    public boolean hasScope(String scope) {
        return VipInfoHelper.hasScope(scope);
    }

    @Override
    public boolean isTokenExpired() {
        return VipInfoHelper.isTokenExpired();
    }

    /**
     * On success the caller gets "" and the server's string is dropped.
     */
    @Override
    public void fetchNameAsync(String name, final Callback<String> callback) {
        UserInfoRequests.requestByName(name, new DataCallback<String>() {
            @Override
            public void onSuccess(String data) {
                if (callback != null) {
                    callback.onSuccess("");
                }
            }

            @Override
            public void onData(Object data) {
                failCallback(callback, data);
            }

            @Override
            public void onFailed(String code, String reason) {
                failCallback(callback, reason);
            }
        });
    }

    /**
     * Returns 0 when logged out. Otherwise it returns PassportExtraHelper's count of unmet
     * conditions.
     */
    @Override
    public int getLevel() {
        if (!isWeixinBound()) {
            return 0;
        }
        return PassportExtraHelper.countUnmetConditions();
    }

    @Override
    public boolean isTrusted() {
        return AccountSettings.isDeviceTrusted();
    }

    @Override
    public void fetchTypeAsync(String type, Callback callback) {
        getExtraModule().fetchTypeAsync(type, callback);
    }

    @Override
    public void fetchCodeAsync(int index, Callback callback) {
        getExtraModule().fetchCodeAsync(index, callback);
    }

    @Override
    public void fetchStringAsync(Callback<String> callback) {
        getExtraModule().fetchStringAsync(callback);
    }

    /**
     * Checks login state with false, while fetchAccountInfo uses true. On failure the code is
     * stored as LoginManager's auth cookie value before the reason is passed on. A network error
     * reaches no callback, and the callback must be non-null.
     */
    @Override
    public void fetchPassport(final Callback<PassportExBean> callback) {
        PassportSession.checkLoginState(false, new ActionCallback2() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String reason) {
                LoginManager.getInstance().setAuthCookieValue(code);
                callback.onFail(reason);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public void fetchAccountInfo(final Callback<PassportExBean> callback) {
        PassportSession.checkLoginState(true, new ActionCallback2() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(String code, String reason) {
                LoginManager.getInstance().setAuthCookieValue(code);
                callback.onFail(reason);
            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public boolean isEnabled() {
        return AccountSettings.isInitialized();
    }

    /**
     * Returns the same login mode that setAutoRefresh compares with 1.
     */
    @Override
    public int getServerTime() {
        return VipInfoHelper.getLoginMode();
    }

    @Override
    public boolean isRestricted() {
        return ThirdLoginHelper.isReThirdLoginWay();
    }

    /**
     * Without finger readiness it reports null success. With it, checkLoginStatus reports "1", "2"
     * or "3".
     */
    @Override
    public void verifyDevice(Callback callback) {
        if (FingerLoginApi.isFingerReady()) {
            checkLoginStatus(callback);
        } else if (callback != null) {
            callback.onSuccess(null);
        }
    }

    /**
     * Every outcome goes through onSuccess: "1" for success, "2" for a failure and "3" for a
     * network error. The raw Callback reference lets a String reach a Callback<V>, which the
     * generic type would not accept without a cast.
     */
    public <V> void checkLoginStatus(final Callback<V> callback) {
        PassportApi.getInstance().queryFingerLogin(new ActionCallback2() {
            @Override
            public void onSuccess() {
                Callback rawCallback = callback;
                if (rawCallback != null) {
                    rawCallback.onSuccess("1");
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                Callback rawCallback = callback;
                if (rawCallback != null) {
                    rawCallback.onSuccess("2");
                }
            }

            @Override
            public void onNetworkError() {
                Callback rawCallback = callback;
                if (rawCallback != null) {
                    rawCallback.onSuccess("3");
                }
            }
        });
    }

    @Override
    public boolean isAuthorized() {
        return VipInfoHelper.isAgreementAccepted();
    }

    @Override
    public boolean isFrozen() {
        return VipInfoHelper.isBanned();
    }

    @Override
    public String getVipLevel() {
        return VipInfoHelper.getSportVipName();
    }

    @Override
    public String getRawSession(boolean withoutVip) {
        return VipInfoHelper.buildVipInfo(withoutVip);
    }

    /**
     * Only success reaches the caller, as null. Failures and network errors report nothing.
     */
    @Override
    public void fetchRecommend(final Callback callback) {
        app.passport2.PassportApi.verifyStrangeLogin2(new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(String code, String reason) {

            }

            @Override
            public void onNetworkError() {

            }
        });
    }

    @Override
    public boolean isAvailable() {
        return VipUtil.isInChina();
    }

    /**
     * Success reports 1. A failure whose code is "A00000" with reason "0" also counts as a result
     * and reports 0. Any other failure forwards the reason, and a network error reports a fixed
     * message.
     */
    @Override
    public void fetchSessionAsync(final Callback<Integer> callback) {
        activity.LoginManager.getInstance().checkUserReachable(new ActionCallback2() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(1);
                }
            }

            @Override
            public void onFailed(String code, String reason) {
                if (callback == null) {
                    return;
                }
                if ("A00000".equals(code) && "0".equals(reason)) {
                    callback.onSuccess(0);
                } else {
                    failCallback(callback, reason);
                }
            }

            @Override
            public void onNetworkError() {
                if (callback != null) {
                    callback.onFail("login error or network error");
                }
            }
        });
    }

    @Override
    public String getClientId() {
        return VipInfoHelper.getClientId();
    }

    @Override
    public UserInfo.VipListBean getVipItem(String t) {
        return VipUtil.findCurrentVipBean(t);
    }

    @Override
    public String getMaskedValue(String key) {
        return VipInfoHelper.getMaskedValue(key);
    }

    /**
     * Cancels the scan authorization for the given value through this package's PassportApi and
     * logs it.
     */
    @Override
    public void setSellVip(String s) {
        app.passport2.PassportApi.cancelAuthFromScan2(s);
        LogUtils2.log("passportModule", "cancel auth from QR scan");
    }

    @Override
    public void refreshAsync(Bundle bundle, Callback callback) {
        getExtraModule().refreshAsync(bundle, callback);
    }

    @Override
    public boolean isVerified() {
        return VipInfoHelper.isVerified();
    }

    @Override
    public void fetchTokenAsync(String s, Callback<String> callback) {
        getExtraModule().fetchTokenAsync(s, callback);
    }

    @Override
    public boolean isCustom() {
        return VipInfoHelper.isCustom();
    }

    @Override
    public void submitBeanAsync(PassportExBean bean, Callback<String> callback) {
        getExtraModule().submitBeanAsync(bean, callback);
    }

    @Override
    public String getAvatarUrl() {
        return VipInfoHelper.getSportVipExpireTime();
    }

    /**
     * Logged-out sessions give 0. Otherwise it returns the cookie update stamp from the activity
     * package's PassportSession.
     */
    @Override
    public long getLastActive() {
        if (PassportSession.isLoggedIn()) {
            return activity.PassportSession.getInstance().getCookieUpdateStamp();
        } else {
            return 0L;
        }
    }

    /**
     * isNormal is true only without a callback. When a bundle is present, the page action comes
     * from its "actionid" key (default 1) and the pageAction argument is not used. For example,
     * startRegister with a callback and a bundle lacking actionid opens the page with action 1,
     * not 17. The UI mode and background default to -1 when absent.
     */
    public final void showLiteAccountPage(Context context, Bundle bundle, Callback callback, int pageAction) {
        Context realContext = context;
        if (context == null) {
            realContext = PassportSession.getAppContext();
        }
        boolean isNormal = callback == null;
        if (bundle != null) {
            int loginType = bundle.getInt("actionid", 1);
            String title = bundle.getString("title");
            String rpage = bundle.getString("rpage");
            String rseat = bundle.getString("rseat");
            String block = bundle.getString("block");
            int mUiMode = bundle.getInt("KEY_CHANGE_UI_DARK_LIGHT", -1);
            boolean skip_auth = StringUtils2.getBundleBoolean(bundle, "key_skip_iqiyi_auth", false);
            boolean isLandscape = bundle.getBoolean("key_landscape", false);
            boolean isTrusted = bundle.getBoolean("KEY_PAGE_JUMP_EDIT_INFO", false);
            boolean guideUserInfo = bundle.getBoolean("KEY_GUIDE_USER_INFO_AFTER_LOGIN", false);
            boolean guideLoginByTransPage = bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false);
            int guideLoginByTransPageBg = bundle.getInt("KEY_GUIDE_LOGIN_BY_TRANS_PAGE_BG", -1);
            // The trusted flag is written to activity.PassportSession before the activity starts, so the page
            // can read it when it opens. If the key is absent it is reset to false.
            activity.PassportSession.getInstance().setTrusted(isTrusted);
            LiteAccountActivity.show(realContext, isLandscape, title, loginType, rpage, block, rseat, isNormal, skip_auth, mUiMode, guideUserInfo, guideLoginByTransPage, guideLoginByTransPageBg);
        } else {
            LiteAccountActivity.show(realContext, "", pageAction, isNormal);
        }
    }

    @Override
    public String getToken() {
        return PassportSession.getLoginApi().getToken();
    }

    @Override
    public String getPlatformId() {
        return PassportSession.getLoginApi().getPlatformId();
    }

    @Override
    public String getVipDeadline() {
        return VipInfoHelper.getSportVipRaw();
    }

    @Override
    public void loginAsync(Bundle bundle, Callback callback) {
        getExtraModule().loginAsync(bundle, callback);
    }

    @Override
    public void openBindPage(Context context, Callback callback) {
        BindPageHelper.openBindPage(context, callback);
    }

    /**
     * The phone is passed to the page as its second argument, and the page always opens with
     * isNormal false. The callback is handled as in fetchAuthResult, but pageAction comes from the
     * caller.
     */
    @Override
    public void requestLoginCode(Context context, String phone, final int pageAction, final Callback<String> callback) {
        if (callback != null) {
            WeakLoginCallback loginCallback;
            loginCallback = new WeakLoginCallback() {
                @Override
                public void onLoginFailed() {
                    callback.onFail(null);
                }

                @Override
                public void onLoginSuccess() {
                    callback.onSuccess("");
                }
            };
            LoginManager.getInstance().setUiCallback(loginCallback);
        }
        Context realContext = context;
        if (context == null) {
            realContext = PassportSession.getAppContext();
        }
        LiteAccountActivity.show(realContext, phone, pageAction, false);
    }

    @Override
    public void resetSession() {
        FingerLoginApi.reset();
    }

    @Override
    public boolean isLoggedIn() {
        return VipInfoHelper.isLoggedIn();
    }

    @Override
    public String getSecret() {
        return VipInfoHelper.getSecret();
    }

    @Override
    public void fetchStatusAsync(Callback<String> callback) {
        PassportExtraHelper.requestPassportStatus(callback);
    }

    @Override
    public void fetchVersionAsync(Callback<String> callback) {
        PassportExtraHelper.requestPassportExtraAlt(callback);
    }

    @Override
    public boolean isPending() {
        return VipInfoHelper.needsVerification();
    }

    @Override
    public boolean isVip() {
        return VipInfoHelper.isSportVip();
    }

    @Override
    public boolean isChildMode() {
        return VipInfoHelper.isStudentVip();
    }

    @Override
    public boolean isAutoRenew() {
        return VipInfoHelper.isVipActive();
    }

    @Override
    public boolean isVipExpired() {
        return VipUtil.hasCurrentVipType("58");
    }

    @Override
    public int getAgeLevel() {
        return VipUtil.getVipLevel();
    }

    @Override
    public long getRegisterTime() {
        return VipUtil.getVipExpireTime();
    }

    @Override
    public String getLoginName() {
        return VipUtil.getUserAccount();
    }

    @Override
    public String getRawCookie() {
        return VipUtil.getAuthCookie();
    }

    @Override
    public boolean isRegisteredEmail() {
        return VipUtil.isVipAccount();
    }

    @Override
    public boolean isSmsEnabled() {
        return VipUtil.isTrialUser();
    }

    @Override
    public boolean isPhoneBound() {
        return MobileLoginHelper.isReady(PassportSession.getAppContext());
    }

    @Override
    public void setLegacyToken(String token) {
        PassportApi.getInstance().saveToken(token);
    }

    @Override
    public void setUserInfo(UserInfo info) {
        PassportSession.saveUserInfo(info);
    }

    @Override
    public JSONObject getExtraJson() {
        return PassportHelper.getLastLoginInfo();
    }

    /**
     * Null-safe failure path used across the class. A null callback silently drops the data.
     */
    public final void failCallback(Callback callback, Object data) {
        if (callback != null) {
            callback.onFail(data);
        }
    }

    /**
     * Looks up the extra module by the name "passport_extra" each time it is called. All
     * getExtraModule() delegations in this class go through it.
     */
    public final PassportAsyncApi getExtraModule() {
        return ModuleManager.getModule("passport_extra", PassportAsyncApi.class);
    }

    /**
     * Reports every outcome through onSuccess: the opt_key when the response code is "A00000" and
     * data holds a non-empty key, "fail" for any other response or a request failure, and
     * "nologin" without a session. The callback must therefore be non-null.
     */
    public final void fetchOptLoginKey(final Callback<String> callback) {
        if (PassportSession.isLoggedIn()) {
            String authCookie = PassportSession.isLoggedIn() ? VipUtil.getAuthCookie() : "";
            // The second argument is 0 and the current auth cookie is the first. The request is
            // sent only after its callback is attached.
            HttpRequest<JSONObject> request = PassportSession.createApi(HttpAuthApi.class).generate_opt(authCookie, 0);
            request.setCallback(new HttpCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject object) {
                    LogUtils2.log("PassportModuleV2-->", "generate_opt result code is : " + object.optString("code"));
                    if ("A00000".equals(object.optString("code"))) {
                        JSONObject data = object.optJSONObject("data");
                        if (data != null) {
                            String optKey = data.optString("opt_key");
                            if (!TextUtils.isEmpty(optKey)) {
                                callback.onSuccess(optKey);
                                return;
                            }
                        }
                    }
                    callback.onSuccess("fail");
                }

                @Override
                public void onFailed(Object o) {
                    callback.onSuccess("fail");
                }
            });
            PassportSession.getVerifyApi().sendRequest(request);
        } else {
            callback.onSuccess("nologin");
            LogUtils2.log("getOptLoginKey", "not login");
        }
    }

    /**
     * Sets email login on LoginManager before the callback is checked, so it happens even with a
     * null callback. With a callback, a failed subscribe launch reports onFail(""). A successful
     * launch registers WxSubscribeReceiver on the application context and stores the callback for
     * the broadcast.
     */
    @Override
    public void sendBindRequest(String token, final Callback<String> callback) {
        boolean subscribe = PassportExtraHelper.launchWechatSubscribe(token);
        LoginManager.getInstance().setEmailLogin(true);
        if (callback != null) {
            if (!subscribe) {
                callback.onFail("");
            } else {
                wxSubscribeReceiver = new WxSubscribeReceiver();
                LocalBroadcastManager.getInstance(PassportSession.getAppContext()).registerReceiver(wxSubscribeReceiver, new IntentFilter("BROADCAST_FOR_WX_SUBSCRIBE_CALLBACK"));
                wxSubscribeCallback = callback;
            }
        }
    }

    /**
     * Reads and unregisters through the outer wxSubscribeReceiver and wxSubscribeCallback fields,
     * like MiniProgramLoginReceiver.
     */
    public class WxSubscribeReceiver extends BroadcastReceiver {
        public WxSubscribeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wxSubscribeReceiver == null) {
                return;
            }
            if (wxSubscribeCallback != null) {
                String openId = intent.getStringExtra("openId");
                String templateID = intent.getStringExtra("templateID");
                String action = intent.getStringExtra("action");
                String reserved = intent.getStringExtra("reserved");
                // Scene defaults to -1 when the extra is missing, and -1 keeps it out of the JSON.
                // For the string extras, org.json's put with a null value removes the key, so
                // missing strings are absent too.
                int scene = intent.getIntExtra("scene", -1);
                JSONObject json = new JSONObject();
                try {
                    json.put("openId", openId);
                    json.put("templateID", templateID);
                    json.put("action", action);
                    json.put("reserved", reserved);
                    if (scene != -1) {
                        json.put("scene", scene);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (wxSubscribeCallback != null) {
                    wxSubscribeCallback.onSuccess(json.toString());
                }
            }
            // The receiver unregisters after one broadcast, whether or not a callback was stored.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(wxSubscribeReceiver);
        }
    }

    /**
     * True only when the bundle sets KEY_GUIDE_LOGIN_BY_TRANS_PAGE and the guide mode is 1. For
     * example, the flag set with mode 0 gives false.
     */
    public final boolean isGuideLoginByTransPage(Bundle bundle) {
        if (bundle != null && bundle.getBoolean("KEY_GUIDE_LOGIN_BY_TRANS_PAGE", false)) {
            return AccountSettings.getTransPageGuideMode() == 1;
        }

        return false;
    }

    /**
     * The reply always has login_status "1" and the local cookie. authCookie_status is "3" when
     * verification did not finish, "1" when the webview cookie matches the local one, and "4"
     * after the H5 cookie is created for a mismatch. localCookie is non-empty because
     * verifyAccount checks it first.
     */
    public final void syncWebviewCookie(String webviewCookie, String localCookie, boolean checkSucceed, final Callback<String> callback) {
        final JSONObject json = new JSONObject();
        JsonParamUtils.put(json, "login_status", "1");
        JsonParamUtils.put(json, "authCookie", localCookie);
        JsonParamUtils.put(json, "authCookie_status", !checkSucceed ? "3" : "1");

        if (!checkSucceed) {
            LogUtil2.log("PassportModuleV2-->", "check failed ,so return");
            if (callback != null) {
                callback.onSuccess(json.toString());
            }
            return;
        }

        // The comparison is called on localCookie, so a null webviewCookie counts as a mismatch
        // and triggers H5 cookie creation.
        if (localCookie.equals(webviewCookie)) {
            LogUtil2.log("PassportModuleV2-->", "localAuthcookie equals webviewCookie");
            if (callback != null) {
                callback.onSuccess(json.toString());
            }
        } else {
            if (LogUtil2.isDebug()) {
                LogUtil2.log("PassportModuleV2-->", "local webview cookie is different from webviewCookie");
            }

            // The H5 cookie flag is cleared before createH5CookieIfNeeded runs.
            AccountSettings.setH5CookieFlag(false);
            activity.LoginManager.getInstance().createH5CookieIfNeeded(localCookie, PassportSession.getCurrentUser(), false, new activity.SessionListener() {
                @Override
                public void onResult() {
                    if (callback != null) {
                        // The same json object is updated inside the listener, so the reply
                        // carries status "4" in place of "1".
                        JsonParamUtils.put(json, "authCookie_status", "4");
                        callback.onSuccess(json.toString());
                    }
                }
            });
        }
    }

}
