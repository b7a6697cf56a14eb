/*
 * keeps one shared login state for the passport module: tokens from sms and phone verification,
 * the bind token, the sns login type and the verification state, the last two also written to
 * preferences. Each network method builds a request from PassportSession's API, attaches a
 * callback that treats code A00000 as success and maps other codes onto the caller's listener,
 * then hands it to the shared HTTP manager. A login goes requestUserInfo, then
 * resolveLoginResponse, then an optional separate vip fetch, then onGetUserInfo and
 * handleUserInfo, which stores the new UserInfo and on completion schedules the interval retry.
 * Webview cookies are written by checkLoginStatusFromCookie, either through an authcookie2 request
 * or through LoginCookieTask, before sendLoginSuccessCallback notifies the session listener and
 * LoginFlow's callbacks. performLogout reverses this: it ends the server session, clears tokens,
 * swaps in an emptied UserInfo and then clears cookies and notifies listeners.
 */
package activity;

import app.login3.LoginFlow;

import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import account2.LogoutCache;
import account2.PrefsHelper;

import app.callback4.AbstractHttpCallback;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;

import app.login4.LoginInfoBean;
import app.login4.PhoneAccountInfo;
import app.login4.AuthInfo2;

import app.util7.AccountSettings;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.ExceptionLogger;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.LoginStateHelper;
import app.util7.NetErrorLogger;
import app.util7.PingbackBuilder;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app.util7.ThreadUtils2;

import app.passport2.PassportInitLoader;
import app2.PassportSession;
import app2.VipUtil;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.AuthChecker;
import app.config8.FeatureSwitch;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LoginInfoSaver;
import com.iqiyi.psdk.base.iface.IPBAPI;

import event.LoginEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.router.intent.QYIntent;
import org.velreren.video.router.router.ActivityRouter;

import passport.api.SessionListener;

import app.api.ActionCallback2;
import app.api.MessageCallback;
import app.api.ResultCallback;
import app.api.SimpleCallback;
import app.api.VerifyCallback;

import login.LoginEventListener;

import passport.parser.LoginResponseParser;
import passport.parser.LoginVipParser;

import crypto.PhoneEncoder;

import telvazo.TelvaZoManager;

/**
 * manage the login state
 */
public class LoginManager {
    /**
     * -1 means no sns login type is set. The constructor loads it from preferences, handleUserInfo
     * turns -1 into 0 after a login, and performLogout puts it back to -1.
     */
    public int snsLoginType = -1;
    /**
     * holds the token that handleLoginData stores for verify log types 4 and 5.
     */
    public String verifyToken;
    /**
     * holds 0, 1 or -1 as set by checkVerificationState. It is mirrored into the current user's
     * preference file by setVerificationState, so its stored value depends on which user is logged
     * in when it is written.
     */
    public int verificationState = -1;
    /**
     * holds the token from a successful sms login or register response.
     */
    public String smsToken;
    /**
     * built lazily by getRequestId and then reused for the rest of this instance's life, across
     * logins and logouts.
     */
    public String requestId;
    /**
     * created lazily by getIntervalTask. handleUserInfo schedules it after the session accepts a
     * user.
     */
    public PbRetryCommand intervalTask;
    /**
     * holds the token that handleLoginData stores for log type 2.
     */
    public String bindToken;
    public String userPhone;
    public boolean cookieSynced;
    /**
     * the single session listener. It gets onSessionStart, onSessionPause, onSessionResume and
     * onLogout, alongside the list of callbacks kept in LoginFlow.
     */
    public SessionListener listener;

    public int getSnsLoginType() {
        return this.snsLoginType;
    }

    /**
     * writes both the field and the passport preference file, so that a manager built later loads
     * the same value through loadSnsLoginType.
     */
    public void setSnsLoginType(int loginType) {
        this.snsLoginType = loginType;
        PrefsHelper.putInt("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
    }

    public String getBindToken() {
        return bindToken;
    }

    public void setBindToken(String bindToken) {
        this.bindToken = bindToken;
    }

    /**
     * on the first call, or whenever the cached value is empty, the id is the encoded qyid
     * followed by the current milliseconds. With an encoded qyid of "abc" and a time of 123 the id
     * is "abc123". After that the same string is returned.
     */
    public String getRequestId() {
        if (TextUtils.isEmpty(requestId)) {
            requestId = StringUtils2.encode(StringUtils2.getQyid()) + System.currentTimeMillis();
        }
        return requestId;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyCodeTag(String crytorgraph) {
        this.verifyToken = crytorgraph;
    }

    public String getSmsToken() {
        return smsToken;
    }

    public void setSmsTokenTag(String smsToken) {
        this.smsToken = smsToken;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        // a null or empty phone is stored as "", so after any call to this setter the field is not
        // null.
        this.userPhone = StringUtils2.isEmpty(userPhone) ? "" : userPhone;
    }

    public boolean isCookieSynced() {
        return cookieSynced;
    }

    public void setCookieSynced(boolean isCookieSynced) {
        this.cookieSynced = isCookieSynced;
    }

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed manager, as double-checked locking in Java requires.
     */
    public static volatile LoginManager instance;

    /**
     * the manager is created on the first call only. Later calls return the same instance without
     * taking the lock.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            // the passport loader's lock: building the instance starts the passport, whose start
            // asks for the instance, so one lock keeps the two from waiting on each other.
            synchronized (PassportInitLoader.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * both persisted values are read once here. verificationState is taken from whichever user
     * preference file is current at construction time.
     */
    public LoginManager() {
        this.snsLoginType = loadSnsLoginType();
        this.verificationState = loadVerificationState();
    }

    /**
     * reads the sns login type, migrating it from the legacy preference file when needed
     */
    public final int loadSnsLoginType() {
        // -101 marks a key missing from the passport file. Only then is the legacy default file
        // read, with -1 as its default, and a value other than -1 is copied into the passport file
        // so the legacy read is not repeated. If the legacy entry is not an int, the
        // ClassCastException yields -1 and nothing is migrated.
        int loginType = PrefsHelper.getInt("SNS_LOGIN_TYPE", -101, "com.iqiyi.passportsdk.SharedPreferences");
        if (loginType == -101) {
            try {
                loginType = PrefsHelper.getInt("SNS_LOGIN_TYPE", -1, "default_sharePreference");
            } catch (ClassCastException e) {
                return -1;
            }
            if (loginType != -1) {
                PrefsHelper.putInt("SNS_LOGIN_TYPE", loginType, "com.iqiyi.passportsdk.SharedPreferences");
            }
        }
        return loginType;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * resets LoginFlow's per-login data. handleUserInfo calls it at the start of a fresh login or
     * an account switch.
     */
    public final void clearAuxData() {
        LoginFlow.getInstance().clearData();
    }

    /**
     * clear the data of login, mostly the tokens
     */
    public final void clearTokens() {
        clearLoginTokens();
    }

    public final void clearLoginTokens() {
        LogUtil2.log("PBLoginMgr---> ", "logout so refresh all token data");
        // instead of removing the keys, the expiry and save time are zeroed and both tokens are
        // blanked in the passport preference file. Readers therefore see 0 or "" rather than a
        // missing key.
        PrefsHelper.putLong("passport_expires_in", 0L, "com.iqiyi.passportsdk.SharedPreferences");
        PrefsHelper.putString("passport_refresh_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PrefsHelper.putString("passport_access_token", "", "com.iqiyi.passportsdk.SharedPreferences");
        PrefsHelper.putLong("passport_save_time", 0L, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * opens the youth model settings when the youth config marks this user
     */
    public final void checkYouthModel(String userId) {
        // the youth config is a JSON object keyed by user id, and a missing key counts as false.
        // When this user's flag is true, youth mode is switched off in LoginFlow and the youth
        // settings route is opened with type 5.
        JSONObject youthConfig = LoginStateHelper.getYouthConfig();
        if (youthConfig != null && JsonParamUtils.getBoolean(youthConfig, userId, false)) {
            LoginFlow.getInstance().setYouthModeEnabled(false);
            QYIntent intent = new QYIntent("app://router/youth_model_set");
            intent.withParams("type", 5);
            ActivityRouter.getInstance().start(PassportSession.getAppContext(), intent);
        }
    }

    /**
     * the bus event goes first, then the own listener's onSessionPause, then each non-null
     * LoginFlow callback. The list is cleared afterwards, so each of those callbacks hears at most
     * one session event.
     */
    public void notifyLogout() {
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new LoginEvent(3));
        }
        SessionListener sessionListener = listener;
        if (sessionListener != null) {
            sessionListener.onSessionPause();
        }

        if (LoginFlow.getInstance().getCallbacks() != null) {
            for (SessionListener accountCallback : LoginFlow.getInstance().getCallbacks()) {
                if (accountCallback != null) {
                    accountCallback.onSessionPause();
                }
            }
            LoginFlow.getInstance().clearCallbacks();
        }
    }

    /**
     * does nothing without a login response. The new uid is made current before its phone is read,
     * because the phone comes from that user's own preference file. The last user id and phone are
     * kept only when isSaveLastUser is true; otherwise both are set to "".
     */
    public final void saveUserInfoToDb(UserInfo userInfo) {
        if (userInfo.getLoginResponse() != null) {
            String strNewUId = userInfo.getLoginResponse().getUserId();
            AccountSettings.setCurrentUid(strNewUId);
            String strUPhone = PrefsHelper.getString("SUCCESS_LOGIN_USER_PHONE", "",
                    AccountSettings.getUserPrefsName(strNewUId));
            boolean isSaveLastUser = AccountSettings.isSaveLastUser();
            AccountSettings.setLastUserId(!isSaveLastUser ? "" : strNewUId);
            AccountSettings.setLastUserPhone(isSaveLastUser ? strUPhone : "");
        }
    }

    /**
     * the LogoutCache write runs on a worker thread. resolveLoginResponse later reads this cached
     * user back by user id when a degraded response arrives.
     */
    public final void saveLoginUserInfo(final UserInfo userInfo) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                new LogoutCache().saveUserInfo(userInfo);
            }
        });
    }

    /**
     * save login message when user logout
     */
    public void saveLogoutMessage(final String authCookie, final int loginPage) {
        // nothing happens unless the cookie is non-empty and a user is logged in. The icon, name,
        // phone, uid and time are copied into finals now because the request callback runs after
        // performLogout has already replaced the current user.
        if (!StringUtils2.isEmpty(authCookie) && PassportSession.isLogin()) {
            final String icon = PassportSession.getCurrentUserInfo().getLoginResponse().icon;
            final String uname = PassportSession.getCurrentUserInfo().getLoginResponse().uname;
            final String phone = PassportSession.getCurrentUserInfo().getLoginResponse().phone;
            final String uid = PassportSession.getCurrentUserInfo().getLoginResponse().getUserId();
            final long addTime = System.currentTimeMillis();
            String vipType = "";

            // the whole list is scanned, and the vipType of the last entry with a valid product
            // type and a status above 0 wins. For entries [A valid with status 2, B valid with
            // status 0, C valid with status 1], C's vipType is kept. An empty list leaves "".
            for (int i = 0; i < PassportSession.getCurrentUserInfo().getLoginResponse().mVipList.size(); i++) {
                UserInfo.VipListBean item = PassportSession.getCurrentUserInfo().getLoginResponse().mVipList.get(i);

                if (VipUtil.isVipValid(item.productType) && StringUtils2.parseInt(item.status) > 0) {
                    vipType = item.vipType;
                }
            }

            final String vipTypeFinal = vipType;
            // on success the pending logout cookie is removed, and a LoginInfoBean is saved only
            // if the response carries an opt_key, together with its expire. A non-success code
            // instead stores the cookie for retryPendingLogout. A transport error only logs, so
            // any cookie saved earlier stays in place.
            logoutWithCallback(authCookie, new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    clearLogoutInfo();
                    String optKey = JsonParamUtils.getString(data, "opt_key");
                    long expire = JsonParamUtils.getLong(data, "expire");
                    if (!StringUtils2.isEmpty(optKey)) {
                        LoginInfoSaver.saveLoginInfo(new LoginInfoBean(icon, uname, phone, vipTypeFinal, uid, optKey, addTime, expire, false, false), false);
                    }
                }

                @Override
                public void onFailed(String failCode, String failMsg) {
                    saveLogoutInfo(authCookie);
                    LogUtil2.log("PBLoginMgr---> ", "save message failed : " + failMsg);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil2.log("PBLoginMgr---> ", "save message on net error");
                }

                private void clearLogoutInfo() {
                    PrefsHelper.remove("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
                }

                private void saveLogoutInfo(String logoutAuthCookie) {
                    PrefsHelper.putString("LOGIN_OUT_INFO", logoutAuthCookie, "com.iqiyi.passportsdk.SharedPreferences");
                }
            }, loginPage);
        }
    }

    /**
     * retries a logout request that failed before
     */
    public void retryPendingLogout() {
        // LOGIN_OUT_INFO holds the cookie of a logout that earlier failed in logoutRemote or
        // saveLogoutMessage. logoutRemote with type 1 removes it on success and writes it again on
        // failure, so the retry repeats until one attempt succeeds.
        String authcookie = PrefsHelper.getString("LOGIN_OUT_INFO", null, "com.iqiyi.passportsdk.SharedPreferences");
        if (!StringUtils2.isEmpty(authcookie)) {
            logoutRemote(authcookie, 1);
        }
    }

    /**
     * a state other than 1 is raised to 1 lazily when a user is logged in and
     * VipUtil.needTelvaZo() is false. Nothing in this getter ever lowers the value.
     */
    public int getVerificationState() {
        if (verificationState != 1) {
            if (PassportSession.isLogin() && (!VipUtil.needTelvaZo())) {
                setVerificationState(1);
            }
        }
        return verificationState;
    }

    public final int loadVerificationState() {
        // the preference file name comes from VipUtil, so the value read belongs to whichever user
        // is current at call time, with -1 when none is stored.
        return PrefsHelper.getInt("VERIFICATION_STATE", -1, VipUtil.getUserPrefsName());
    }

    public void setVerificationState(int verificationState) {
        this.verificationState = verificationState;
        PrefsHelper.putInt("VERIFICATION_STATE", verificationState, VipUtil.getUserPrefsName());
    }

    public final void setMailActivated(boolean activated) {
        PrefsHelper.putBoolean("LOGIN_MAIL_ACTIVATED", activated, "com.iqiyi.passportsdk.SharedPreferences");
    }

    /**
     * 0: verified, 1: not verified, -1: not reported
     */
    public void checkVerificationState(final String cookie, final ActionCallback2 callback) {
        // an empty cookie argument falls back to the current user's authcookie.
        String authcookie = StringUtils2.isEmpty(cookie) ? VipUtil.getAuthcookie() : cookie;
        HttpRequest<JSONObject> request = PassportSession.getApi().queryVerificationState(authcookie);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");

                // P00807 gives state 0 and A00000 gives 1, and both report onSuccess. Any other
                // code stores -1 and passes the code and msg to onFailed.
                if ("P00807".equals(code)) {
                    setVerificationState(0);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else if ("A00000".equals(code)) {
                    setVerificationState(1);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    setVerificationState(-1);

                    if (callback != null) {
                        callback.onFailed(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    public void logoutWithCallback(String authcookie, final ResultCallback<JSONObject> callback, int logoutType) {
        // an empty cookie returns at once without sending any request or calling the callback.
        if (StringUtils2.isEmpty(authcookie)) {
            return;
        }

        // terminal 4: phone
        HttpRequest<JSONObject> request = PassportSession.getApi().logout(authcookie, "4", logoutType);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonParamUtils.getString(data, "code");
                String msg = JsonParamUtils.getString(data, "msg");

                // only A00000 hands the response's data object to onSuccess, and that object may
                // be null. Every other code goes to onFailed with its code and msg. A transport
                // failure calls onError with null.
                if ("A00000".equals(code)) {
                    JSONObject datat = JsonParamUtils.getJSONObject(data, "data");
                    if (callback != null) {
                        callback.onSuccess(datat);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * sends the same logout call as logoutWithCallback but with an empty terminal argument and no
     * caller callback. Its only outcome is to keep or drop the LOGIN_OUT_INFO cookie.
     */
    public final void logoutRemote(final String authcookie, int logoutType) {
        if (StringUtils2.isEmpty(authcookie)) {
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().logout(authcookie, "", logoutType);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // logout successfully, remove the logout info from file
                clearLogoutInfo();
            }

            @Override
            public void onFailed(Object data) {
                // keep the cookie so the logout can be retried later
                saveLogoutInfo(authcookie);
            }

            private void clearLogoutInfo() {
                PrefsHelper.remove("LOGIN_OUT_INFO", "com.iqiyi.passportsdk.SharedPreferences");
            }

            private void saveLogoutInfo(String logoutAuthCookie) {
                PrefsHelper.putString("LOGIN_OUT_INFO", logoutAuthCookie, "com.iqiyi.passportsdk.SharedPreferences");
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * set the status of login ongoing or not
     */
    public final void setLoginInProgress(boolean loginInProgress) {
        AccountSettings.setLoginInProgress(loginInProgress);
    }

    /**
     * this overload and the next both pass an empty scBaseStr. This one also passes a null
     * crytorgraph.
     */
    public void sendSmsCodeDefault(int sctype, String phone, String code, SimpleCallback callback) {
        sendSecureSmsCode(sctype, phone, code, "", null, callback);
    }

    public void sendSmsCodeDefault(int sctype, String phone, String code, String crytorgraph, SimpleCallback callback) {
        sendSecureSmsCode(sctype, phone, code, "", crytorgraph, callback);
    }

    /** Sends the SMS code once the slide inspection has given its token. */
    public void sendSmsCodeWithToken(int sctype, String phone, String code, String token, SimpleCallback callback) {
        sendSmsCodeDefault(sctype, phone, code, token, callback);
    }

    /**
     * builds the same two request shapes as sendSecureSmsCode, but takes a voice flag and returns
     * the raw response to a plain HttpCallback. The callback is called without a null check, so it
     * must not be null.
     */
    public void requestSmsCode(int sctype, String phone, String code, String crytorgraph, boolean isVoice,
            final HttpCallback<JSONObject> callback) {
        // the secondary token is sent only while LoginFlow is in secondary verification; otherwise
        // "" is sent.
        String p0 = LoginFlow.getInstance().isSecondaryVerify() ? LoginFlow.getInstance().getSecondaryToken() : "";
        String userPhoneNum = StringUtils2.decode(phone);
        HttpRequest<JSONObject> request;

        // a logged-in user outside account-switch mode is identified by authcookie, and that
        // request carries the voice flag. Otherwise the phone is URL-decoded and encrypted with
        // PhoneEncoder, and that request carries no voice flag.
        if (PassportSession.isLogin() && !SwitchLoginHelper.records.isSwitchEnabled()) {
            String authcookie = VipUtil.getAuthcookie();
            request = PassportSession.getApi().getSmsCodeNoPhone(sctype, code, "1", authcookie, crytorgraph, p0, isVoice ? "1" : "0");
        } else {
            request = PassportSession.getApi().getSmsCodeWithVcode(sctype, PhoneEncoder.encrypt(userPhoneNum), code, "1", "", crytorgraph, p0);
        }
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // P00223 carries a nested data.data object whose level, token and auth_type are
                // stored in LoginFlow as AuthInfo2. The raw response still goes to onSuccess
                // whatever its code.
                if ("P00223".equals(data.optString("code"))) {
                    JSONObject dataObject = JsonParamUtils.getJSONObject(JsonParamUtils.getJSONObject(data, "data"), "data");
                    if (dataObject != null) {
                        AuthInfo2 authInfo = new AuthInfo2();
                        authInfo.setLevel(dataObject.optInt("level"));
                        authInfo.setToken(dataObject.optString("token"));
                        authInfo.setAuthType(dataObject.optInt("auth_type"));
                        LoginFlow.getInstance().setUserAuthInfo(authInfo);
                    }
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(Object data) {
                callback.onFailed(data);
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    public void sendSecureSmsCode(final int sctype, String phone, String code, String scBaseStr, final String crytorgraph,
            final SimpleCallback callback) {
        String p0;
        if (LoginFlow.getInstance().isSecondaryVerify()) {
            p0 = LoginFlow.getInstance().getSecondaryToken();
        } else {
            p0 = "";
        }
        // the pingback and the ActionReporter step start before the request is sent and are closed
        // in onSuccess with the response code and msg.
        final PingbackBuilder logV2Pingback = PingbackBuilder.getInstance();
        logV2Pingback.start("psms", "secure_send_cellphone_authcode");
        ActionReporter.startStep("");

        String userPhoneNum = StringUtils2.decode(phone);
        HttpRequest<JSONObject> request;

        // same branch as in requestSmsCode. The logged-in request always sends "0" as its voice
        // flag.
        if (PassportSession.isLogin() && !SwitchLoginHelper.records.isSwitchEnabled()) {
            String authcookie = VipUtil.getAuthcookie();
            request = PassportSession.getApi().getSmsCodeNoPhone(sctype, code, "1", authcookie, crytorgraph, p0, "0");
        } else {
            // source 1: PC
            request = PassportSession.getApi().getSmsCodeWithVcode(sctype, PhoneEncoder.encrypt(userPhoneNum), code, "1", "", crytorgraph, p0);
        }
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonParamUtils.getString(data, "code");
                String msg = JsonParamUtils.getString(data, "msg");

                // the code and msg are reported to LoginErrorReporter before any callback runs,
                // for every server response.
                LoginErrorReporter.getInstance().report(code, msg, "secure_send_cellphone_authcode");
                logV2Pingback.finish(code, msg);
                ActionReporter.endStep("");

                // P00174 goes to onError. P00223 stores the auth info like requestSmsCode does and
                // then goes to onFailed. A00000 goes to onSuccess, and every other code goes to
                // onFailed with its code and msg.
                switch (code) {
                    case "P00174": {
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                        break;
                    }
                    case "P00223": {
                        JSONObject dataObject = JsonParamUtils.getJSONObject(JsonParamUtils.getJSONObject(data, "data"), "data");
                        if (dataObject != null) {
                            AuthInfo2 authInfo = new AuthInfo2();
                            authInfo.setLevel(dataObject.optInt("level"));
                            authInfo.setToken(dataObject.optString("token"));
                            authInfo.setAuthType(dataObject.optInt("auth_type"));
                            LoginFlow.getInstance().setUserAuthInfo(authInfo);
                        }
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                        break;
                    }
                    case "A00000": {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        break;
                    }
                    default: {
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                // a transport failure is logged and reported under the same action name, and the
                // failure object itself goes to the caller through onValue.
                NetErrorLogger.log("", data);
                NetErrorLogger.report("", data, "secure_send_cellphone_authcode");
                if (callback != null) {
                    callback.onValue(data);
                }
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * replace the authcookie of the logged in user
     */
    public void updateAuthcookie(String newAuthCookie) {
        // ignored when logged out, when the cookie is empty or unchanged, and in switch-account mode
        if (PassportSession.isLogin() && !StringUtils2.isEmpty(newAuthCookie) && !newAuthCookie.equals(VipUtil.getAuthcookie())
                && !SwitchLoginHelper.records.isSwitchEnabled()) {
            // the new cookie is written into the session's login response and the user info is
            // stored back through setUserInfo, so later getAuthcookie calls return it.
            UserInfo userInfo = PassportSession.getUserInfo();
            userInfo.getLoginResponse().cookie_qencry = newAuthCookie;
            PassportSession.setUserInfo(userInfo);
        }
    }

    /**
     * returns without calling back when no user is logged in. The request is retried once, and the
     * callback is used without a null check.
     */
    public void checkAuthStatus2(final ActionCallback2 callback) {
        if (!PassportSession.isLogin()) {
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().checkAuthStatus(VipUtil.getAuthcookie(), "2");
        request.setRetryCount(1).setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, data.optString("msg"));
                }
            }

            @Override
            public void onFailed(Object data) {
                callback.onNetworkError();
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * only code A00001 is acted on. Its data.reason is reported when non-empty, and a logout log
     * entry is written with that reason even when it is empty. Other codes and transport failures
     * are ignored.
     */
    public void checkAccountStatus(final String uid, final String vipLevel) {
        if (!PassportSession.isLogin()) {
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().checkAuthStatus(VipUtil.getAuthcookie(), "3");
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("A00001".equals(data.optString("code"))) {
                    String reason = JsonParamUtils.getString(JsonParamUtils.getJSONObject(data, "data"), "reason");

                    if (!StringUtils2.isEmpty(reason)) {
                        ActionReporter.reportAccountStatus(reason, uid, vipLevel);
                    }
                    LogUtil2.logLogout(false, false, reason);
                }
            }

            @Override
            public void onFailed(Object data) {
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * runs checkAccountStatus on a worker thread. performLogout uses it on its to-visitor branch
     * with the outgoing user's uid and vip level.
     */
    public void checkAccountStatusAsync(final String uid, final String vipLevel) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                checkAccountStatus(uid, vipLevel);
            }
        });
    }

    /**
     * passes an empty enSoOcurluseId.
     */
    public void smsLoginOrRegisterSimple(int scType, String phone, String verifyCode, String smsToken, VerifyCallback callback) {
        smsLoginOrRegister2(scType, phone, verifyCode, smsToken, "", callback);
    }

    public void smsLoginOrRegister2(final int scType, String phone, String verifyCode, String smsToken, String enSoOcurluseId, final VerifyCallback callback) {
        // the device fingerprint from QXFingerPrintBean is sent along with the phone, code and sms
        // token.
        HttpRequest<JSONObject> request = PassportSession.createApi(IPBAPI.class).smsLoginOrRegister(phone, verifyCode, smsToken,
                scType, 1, QXFingerPrintBean.getDfp(), enSoOcurluseId);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonParamUtils.getString(data, "code");
                String msg = JsonParamUtils.getString(data, "msg");

                LoginErrorReporter.getInstance().report(code, msg, "cellphone_authcode_login");
                JSONObject jsonObject = JsonParamUtils.getJSONObject(data, "data");
                // TelvaZoManager receives the code and data object of every server response before
                // success or failure is decided.
                TelvaZoManager.INSTANCE.onResult(code, jsonObject);

                // success needs both A00000 and a data object. isNewUser defaults to true when the
                // field is absent, and the token is kept as smsToken before onVerifyResult runs.
                if ("A00000".equals(code) && jsonObject != null) {
                    String authCookie = jsonObject.optString("authcookie");
                    boolean isNewUser = jsonObject.optBoolean("isNewUser", true);
                    String token = jsonObject.optString("token");

                    setSmsTokenTag(token);

                    if (callback != null) {
                        callback.onVerifyResult(authCookie, isNewUser);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(code, msg);
                }

                // onFailed has already run at this point. Every failure code except P00950 is also
                // reported as a PBLoginOrRegisterBySms failure.
                if (!"P00950".equals(code)) {
                    ActionReporter.reportFailure("PBLoginOrRegisterBySms");
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
                NetErrorLogger.report("", data, "cellphone_authcode_login");
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * request the user info and the vip info by authcookie
     */
    public void fetchCurrentUserInfo() {
        // refreshes the logged-in user with the current authcookie, with no callback, send false
        // and isApis false.
        fetchUserInfoWithCallback(VipUtil.getAuthcookie(), false, null);
    }

    /** Fetches the current user's info again (fetchCurrentUserInfo), as AuthChecker's start task asks. */
    public void syncUserInfo() {
        fetchCurrentUserInfo();
    }

    public void fetchUserInfo(String cookie, ActionCallback2 callback) {
        fetchUserInfoWithCallback(cookie, false, callback);
    }

    public void fetchUserInfoFull(String cookie, boolean isLoadInterface, String deviseId, boolean isApis, ActionCallback2 callback) {
        fetchUserInfoOptions(false, cookie, isLoadInterface, deviseId, isApis, callback);
    }

    /**
     * these wrappers all end in requestUserInfo. fetchUserInfo and fetchUserInfoWithCallback pass
     * send false, isLoadInterface false and device id "", and fetchUserInfoWithMode passes isApis
     * false. needReachable is always false on these paths.
     */
    public void fetchUserInfoWithCallback(String authcookie, boolean isApis, ActionCallback2 callback) {
        fetchUserInfoFull(authcookie, false, "", isApis, callback);
    }

    public void fetchUserInfoWithMode(boolean send, String cookie, boolean isLoadInterface, String deviseId, ActionCallback2 callback) {
        fetchUserInfoOptions(send, cookie, isLoadInterface, deviseId, false, callback);
    }

    public void fetchUserInfoOptions(boolean send, String cookie,
            boolean isLoadInterface, String deviseId, boolean isApis, ActionCallback2 callback) {
        requestUserInfo(send, cookie, isLoadInterface, deviseId, isApis, false, callback);
    }

    public void requestUserInfo(final boolean send, String cookie, boolean isLoadInterface, String deviseId, final boolean isApis,
            boolean needReachable, final ActionCallback2 callback) {
        // both flags come from the login state at call time. isFromLogout is true for a fresh
        // login and turns on error reporting. isLoginBefore becomes needUserInfo downstream, so a
        // refresh of a logged-in user keeps its stored cookie and skips fresh-login setup.
        final boolean isFromLogout = !PassportSession.isLogin(); // the call is before login
        final boolean isLoginBefore = PassportSession.isLogin();
        String authcookie;
        if (StringUtils2.isEmpty(cookie)) {
            authcookie = VipUtil.getAuthcookie();
        } else {
            authcookie = cookie;
        }
        // the app version name is sent with the request, and "" replaces a null version.
        String contentId = StringUtils2.getVersionName(PassportSession.getAppContext());

        if (contentId == null) {
            contentId = "";
        }
        HttpRequest<UserInfo.LoginResponse> request = PassportSession.getApi().info(
                authcookie,
                0,
                1,
                "userinfo,vip_list,update_items,reginfo,icon_pendant,sports,auditing,private,encrypt_id",
                contentId, "1", "5.0");
        // needReachable forces a refresh of the request. Every caller in this class passes false.
        if (needReachable) {
            request.forceRefresh();
        }

        // the cookie actually used for the request is copied onto the response at success, so the
        // stored user carries it. This holds even when resolveLoginResponse returns a cached or
        // current response instead of the server's.
        final String requestCookie = authcookie;
        request.setParser(new LoginResponseParser(0))
                .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        String code = "";
                        String msg;

                        if (response != null) {
                            code = response.code;
                            msg = response.msg;
                        } else {
                            msg = "";
                        }

                        // server errors are reported only for a fresh login, never for a refresh
                        // of a logged-in user.
                        if (isFromLogout) {
                            LoginErrorReporter.getInstance().report(code, msg, "info.action");
                        }

                        if (response != null && "A00000".equals(code)) {
                            // these run only on an A00000 response. The isApis flag is stored and
                            // LoginFlow's logout type is reset to -1 before the response is
                            // applied.
                            AccountSettings.setLoadInterface(isApis);
                            LoginFlow.getInstance().setLogoutType(-1);

                            UserInfo.LoginResponse response2 = resolveLoginResponse(!isFromLogout, response);
                            response2.cookie_qencry = requestCookie;

                            // A00301: the vip info is missing, request it separately
                            if (!"A00301".equals(msg)) {
                                // the logged-in flag captured before the request is passed on as
                                // needUserInfo, not the flag at response time.
                                applyVipResponse(send, response2, isLoginBefore, callback);
                            } else {
                                applyVipInfo(send, response2, isLoginBefore, null, callback);
                            }
                        } else {
                            // a null response or any non-A00000 code goes to onFailed with
                            // whatever code and msg were read, "" when the response is null.
                            if (callback != null) {
                                callback.onFailed(code, msg);
                            }

                            if (isFromLogout) {
                                ActionReporter.reportFailure("PBLoginMgrInfo");
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (callback != null) {
                            callback.onNetworkError();
                        }

                        if (isFromLogout) {
                            NetErrorLogger.report("", data, "info.action");
                        }
                    }
                });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * for a degraded response, take the cached user info and keep only the vip data of the response
     */
    public final UserInfo.LoginResponse resolveLoginResponse(boolean isExistingUser, UserInfo.LoginResponse response) {
        // returns a new empty response for null and the response itself when it is not degraded. A
        // degraded response for an existing user returns the current session's response. For a
        // fresh login, the user cached in LogoutCache under the same user id is reused with the
        // server's vip list and four vip objects copied in, and the raw response is used when no
        // cached user exists.
        if (response == null) {
            return new UserInfo.LoginResponse();
        }
        if (!response.isDegrade) {
            return response;
        }
        if (isExistingUser) {
            return PassportSession.getCurrentUserInfo().getLoginResponse();
        }
        UserInfo loginInfo = new LogoutCache().loadUserInfo(response.getUserId());
        if (loginInfo != null && loginInfo.getLoginResponse() != null) {
            UserInfo.LoginResponse loginResponse = loginInfo.getLoginResponse();
            loginResponse.isDegrade = true;
            loginResponse.mVipList = response.mVipList;
            loginResponse.vip = response.vip;
            loginResponse.tennisVip = response.tennisVip;
            loginResponse.funVip = response.funVip;
            loginResponse.sportVip = response.sportVip;
            return loginResponse;
        }
        return response;
    }

    /**
     * the request carries the temporary code, the device fingerprint, the client's account token
     * and the stable getRequestId value.
     */
    public void requestAuthCookieForOther(String tempAuthCode, final MessageCallback<List<String>> callback) {
        passport.api.AccountSettings service = PassportSession.getClientInfo();
        String deviceId = QXFingerPrintBean.getDfp();
        String accountToken = service.getAccountToken();
        String requestId = getRequestId();

        HttpRequest<JSONObject> request = PassportSession.getApi().requestAuthcookie2ForOther(tempAuthCode, deviceId, accountToken, requestId, true);
        request.setCallback(new AbstractHttpCallback<JSONObject, Map<String, List<String>>>() {
            @Override
            public void onResponse(JSONObject data, Map<String, List<String>> headers) {
                // on A00000 the Set-Cookie header list goes to onSuccess, and it is null when the
                // header is absent. Other codes pass their msg to onMessage, and a transport
                // failure passes "".
                if ("A00000".equals(JsonParamUtils.getString(data, "code"))) {
                    List<String> listCookie = headers.get("Set-Cookie");
                    callback.onSuccess(listCookie);
                } else {
                    String msg = JsonParamUtils.getString(data, "msg");
                    callback.onMessage(msg);
                }
            }

            @Override
            public void onFailed(Object data) {
                callback.onMessage("");
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * forwards failMsg to onMessage when a callback is given; a null callback is ignored.
     */
    public final void removeCallbackToken(MessageCallback<String> callback, String failMsg) {
        if (callback != null) {
            callback.onMessage(failMsg);
        }
    }

    /**
     * write the Set-Cookie values into the webview cookie store
     */
    public final void syncCookies(List<String> setCookie) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // only the part before the first ';' of each Set-Cookie value is written, to each of
            // the three domains, so attributes such as path or expiry are dropped. "P00001=abc;
            // path=/" becomes "P00001=abc". Only the cookie name is logged.
            for (String cookie : setCookie) {
                String[] keyValues = cookie.split(";");
                cookieManager.setCookie(".passport.example", keyValues[0]);
                cookieManager.setCookie(".media.example", keyValues[0]);
                cookieManager.setCookie("cms.tv.example", keyValues[0]);
                LogUtil2.log("PBLoginMgr---> ", "the h5 cookie msg is : " + keyValues[0].split("=")[0]);
            }

            // the stored flag is set to true only when P00001 is readable from the webview
            // afterwards. A false result leaves the earlier flag as it was.
            boolean refreshToCookie = checkH5Cookie();
            LogUtil2.log("PBLoginMgr---> ", "synCookies2Real-->refreshToCookie is : " + refreshToCookie);
            if (refreshToCookie) {
                setLoginCookieFlag(true);
            }
        } catch (Throwable e) {
            LogUtil2.log("PBLoginMgr---> ", e.getMessage());
            PingbackSender.send("", "B0002", "", "", e.getMessage(), "", "", "");
        }
    }

    /**
     * request authcookie2 and write it into the webview cookies
     */
    public final void createAuthCookie(String cookie, final MessageCallback<String> callback) {
        // a request failure and a success with no cookies both reach the caller through onMessage.
        // Only a non-empty cookie list goes on to be written.
        requestAuthCookieForOther(cookie, new MessageCallback<List<String>>() {
            @Override
            public void onMessage(String failMsg) {
                LogUtil2.log("PBLoginMgr---> ", "acquire authcookie2 failed, msg is : " + failMsg);
                removeCallbackToken(callback, failMsg);
            }

            @Override
            public void onSuccess(List<String> cookies) {
                if (cookies != null && cookies.size() != 0) {
                    syncCookiesAsync(cookies, callback);
                } else {
                    onMessage("response header without Set-cookie");
                }
            }
        });
    }

    /**
     * the cookies are written on a worker thread and success is then posted to the main thread
     * with a null value. syncCookies catches its own errors, so onSuccess is posted even when
     * writing failed.
     */
    public final void syncCookiesAsync(final List<String> cookies, final MessageCallback<String> callback) {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                syncCookies(cookies);
                LogUtil2.log("PBLoginMgr---> ", "acquire authcookie2 successful");
                StringUtils2.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * check if the current authcookie is still valid by requesting the user info
     */
    public void checkLoginStatus(final ActionCallback2 callback) {
        // first resends any logout that failed earlier. When no user is logged in, onFailed runs
        // with empty code and msg.
        retryPendingLogout();
        if (!PassportSession.isLogin()) {
            notifyFailed(callback, "", "");
            return;
        }

        fetchUserInfo(VipUtil.getAuthcookie(), new ActionCallback2() {
            @Override
            public void onFailed(String failCode, String failMsg) {
                // any server failure from the info request logs the user out (to visitor, type 1)
                // before the caller hears about it. A network error does not log out.
                PassportSession.logout(true, 1);
                notifyFailed(callback, failCode, failMsg);
            }

            @Override
            public void onNetworkError() {
                notifyNetworkError(callback);
            }

            @Override
            public void onSuccess() {
                notifySuccess(callback);
            }
        });
    }

    /**
     * this helper and the two below forward to the callback only when it is not null.
     */
    public final void notifyFailed(ActionCallback2 callback, String failCode, String failMsg) {
        if (callback != null) {
            callback.onFailed(failCode, failMsg);
        }
    }

    public final void notifySuccess(ActionCallback2 callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public final void notifyNetworkError(ActionCallback2 callback) {
        if (callback != null) {
            callback.onNetworkError();
        }
    }

    /**
     * both precondition failures report code P800, with a message saying whether the user is
     * logged out or has no authcookie.
     */
    public void updateUserReach(int reach, final ActionCallback2 callback) {
        if (!PassportSession.isLogin()) {
            if (callback != null) {
                callback.onFailed("P800", "user logout");
            }
            return;
        }

        String authCookie = VipUtil.getAuthcookie();
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) {
                callback.onFailed("P800", "authCookie is null");
            }
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().updateInfoUserReach(authCookie, reach);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");

                // A00000 means success. Any other code passes its code and msg to onFailed, and a
                // transport failure reports a network error.
                if (callback != null) {
                    if ("A00000".equals(code)) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(code, data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });

        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * the callback is used without a null check. A logged-out user is reported as a network error,
     * not a failure.
     */
    public void checkUserReachable(final ActionCallback2 callback) {
        if (!PassportSession.isLogin()) {
            callback.onNetworkError();
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().authTask(VipUtil.getAuthcookie(), "show_user_reach");
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // a null body is treated as a network error.
                if (data == null) {
                    callback.onNetworkError();
                    return;
                }
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject dataObject = data.optJSONObject("data");
                    if (dataObject != null) {
                        JSONObject userinfo = dataObject.optJSONObject("userinfo");
                        // userReachable 1 means success, and 0 is reported as onFailed with msg
                        // "0". A non-A00000 code, or a response without a data object, falls
                        // through to onFailed with the server's msg.
                        if (userinfo != null && userinfo.optInt("userReachable") == 1) {
                            callback.onSuccess();
                        } else if (userinfo != null && userinfo.optInt("userReachable") == 0) {
                            callback.onFailed(code, "0");
                        }
                        return;
                    }
                }
                callback.onFailed(code, data.optString("msg"));
            }

            @Override
            public void onFailed(Object data) {
                callback.onNetworkError();
            }
        });

        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * sends the resume notification only to the single listener, not to LoginFlow's callbacks.
     */
    public void notifyListenerRefresh() {
        SessionListener sessionListener = listener;
        if (sessionListener != null) {
            sessionListener.onSessionResume();
        }
    }

    public void checkAuthStatus(final boolean isChecking, final ActionCallback2 callback) {
        if (!PassportSession.isLogin()) {
            return;
        }

        // the insecure_account task is retried up to 2 times, and the callback is used without a
        // null check.
        HttpRequest<JSONObject> request = PassportSession.getApi().authTask(VipUtil.getAuthcookie(), "insecure_account");
        request.setRetryCount(2).setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");

                // AuthChecker decides which codes mean the authcookie is no longer valid. Only
                // when isChecking is true does such a code also log the user out before onFailed.
                // Every other code counts as success.
                if (isAuthInvalid(code)) {
                    if (isChecking) {
                        PassportSession.logout(true, 1);
                    }
                    callback.onFailed(code, data.optString("msg"));
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailed(Object data) {
                callback.onNetworkError();
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * renewAuthCookie uses the same code test.
     */
    public final boolean isAuthInvalid(String code) {
        return AuthChecker.isRefreshErrorCode(code);
    }

    /**
     * no callback is taken. On A00000 a non-empty cookie in data goes through updateAuthcookie,
     * which still ignores it when logged out, when it is unchanged or in switch mode. Failures are
     * dropped.
     */
    public void upgradeAuthCookie(String ticket) {
        HttpRequest<JSONObject> request = PassportSession.getApi().upgradeAuthcookie(VipUtil.getAuthcookie(), ticket);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if ("A00000".equals(data.optString("code"))) {
                    String newCookie = data.optString("data");

                    if (!StringUtils2.isEmpty(newCookie)) {
                        getInstance().updateAuthcookie(newCookie);
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    public void verifySmsCode2(String smsToken, String phone, String smsCode, final int logType,
            final ActionCallback2 callback) {
        String authcookie = VipUtil.getAuthcookie();
        // the primary token wins when non-empty. Otherwise the secondary token is used during
        // secondary verification, and "" otherwise. Either token is encoded before sending.
        String cvCode = !TextUtils.isEmpty(LoginFlow.getInstance().getPrimaryToken())
                ? StringUtils2.encode(LoginFlow.getInstance().getPrimaryToken())
                : LoginFlow.getInstance().isSecondaryVerify() ? StringUtils2.encode(LoginFlow.getInstance().getSecondaryToken()) : "";
        // the sms code arrives encoded and is decoded, while the phone is encoded for the request.
        String decodeCode = StringUtils2.decode(smsCode);

        HttpRequest<JSONObject> request = PassportSession.createApi(IPBAPI.class).verifySmsCode(smsToken,
                StringUtils2.encode(phone), decodeCode, String.valueOf(logType), authcookie, "1", cvCode);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonParamUtils.getString(data, "code");

                if ("A00000".equals(code)) {
                    // the tokens are stored before onSuccess runs, so the callback can already
                    // read them through getVerifyToken or getBindToken.
                    handleLoginData(data, logType);

                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(code, JsonParamUtils.getString(data, "msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    public final void handleLoginData(JSONObject data, int logType) {
        JSONObject jsonObject = JsonParamUtils.getJSONObject(data, "data");

        if (jsonObject == null) {
            return;
        }

        String bindOrVerifyToken = JsonParamUtils.getString(jsonObject, "token");

        // log types 4 and 5 store the token as the verify token and type 2 as the bind token. Any
        // other type discards it.
        if ((logType == 4) || (logType == 5)) {
            setVerifyCodeTag(bindOrVerifyToken);
        } else if (logType == 2) {
            setBindToken(bindOrVerifyToken);
        }

        JSONObject verifyPhoneResult = JsonParamUtils.getJSONObject(jsonObject, "verifyPhoneResult");

        // the phone account info is replaced only when verifyPhoneResult is present. Its missing
        // int fields read as 0 through optInt.
        if (verifyPhoneResult != null) {
            PhoneAccountInfo syncPhoneAccountInfo = new PhoneAccountInfo();
            syncPhoneAccountInfo.newUser = verifyPhoneResult.optInt("newUser");
            syncPhoneAccountInfo.toBind = verifyPhoneResult.optInt("toBind");
            syncPhoneAccountInfo.notAllowBindOld = verifyPhoneResult.optInt("notAllowBindOld");
            syncPhoneAccountInfo.bindType = verifyPhoneResult.optInt("bind_type");
            syncPhoneAccountInfo.accountType = verifyPhoneResult.optString("accountType");
            syncPhoneAccountInfo.name = verifyPhoneResult.optString("name");
            LoginFlow.getInstance().setPhoneAccountInfo(syncPhoneAccountInfo);
        }
    }

    /**
     * setting up login result information.
     * @param send   whether to send the login success callbacks.
     * @param loginResponse  login response from info().
     * @param needUserInfo  whether the user was already logged in.
     */
    public final void onGetUserInfo(boolean send, UserInfo.LoginResponse loginResponse, String areaCode,
            String phoneNum, String userAccount, boolean needUserInfo, ActionCallback2 callback) {
        if (loginResponse == null) {
            LogUtil2.log("PBLoginMgr---> ", "loginResponse is null, so return");
            return;
        }

        LogUtil2.log("PBLoginMgr---> ", "onGetUserInfo");

        // a fresh login with FeatureSwitch enabled first goes through TelvaZoManager.verify. A
        // refresh of a logged-in user, or a fresh login with the switch off, goes straight to
        // handleUserInfo.
        if (!needUserInfo && FeatureSwitch.isEnabled()) {
            prepareUserInfo(send, loginResponse, areaCode, phoneNum, userAccount, needUserInfo, callback);
            return;
        }
        handleUserInfo(send, loginResponse, areaCode, phoneNum, userAccount, needUserInfo, callback);
    }

    public final void prepareUserInfo(final boolean send,
            final UserInfo.LoginResponse loginResponse, final String areaCode,
            final String phoneNum, final String userAccount,
            final boolean needUserInfo, final ActionCallback2 callback) {
        // all three outcomes continue to handleUserInfo with the same arguments, so the verify
        // step delays the login but never stops it.
        TelvaZoManager.verify(loginResponse,
                new ActionCallback2() {
                    @Override
                    public void onFailed(String failCode, String failMsg) {
                        handleUserInfo(send, loginResponse, areaCode, phoneNum, userAccount,
                                needUserInfo, callback);
                    }

                    @Override
                    public void onNetworkError() {
                        handleUserInfo(send, loginResponse, areaCode, phoneNum, userAccount,
                                needUserInfo, callback);
                    }

                    @Override
                    public void onSuccess() {
                        handleUserInfo(send, loginResponse, areaCode, phoneNum, userAccount,
                                needUserInfo, callback);
                    }
                });
    }

    public final void handleUserInfo(boolean send, UserInfo.LoginResponse loginResponse, String areaCode,
            String phoneNum, String userAccount, final boolean needUserInfo, final ActionCallback2 callback) {
        // marked before any state changes. performLogout clears it again.
        setLoginInProgress(true);

        // a fresh login or an account switch gets a new login tag, cleared LoginFlow data and a
        // login time. Pending CMS info is applied once and then blanked so it is not applied
        // again.
        if (!needUserInfo || SwitchLoginHelper.records.isSwitchEnabled()) {
            AccountSettings.setLoginTag(StringUtils2.getLoginTag());
            clearAuxData();
            LoginFlow.getInstance().setLoginTime(System.currentTimeMillis());

            String cms = LoginPreference.getCmsInfo();

            if (!StringUtils2.isEmpty(cms)) {
                LoginPreference.applyCmsInfo(cms);
                LoginPreference.setCmsInfo("");
            }
        }

        UserInfo userInfo = new UserInfo();
        String authcookie = loginResponse.cookie_qencry;
        SwitchLoginHelper.Records records = SwitchLoginHelper.records;

        // in account-switch mode the success callbacks are always sent.
        if (records.isSwitchEnabled()) {
            send = true;
        }

        // a silent refresh of a logged-in user keeps the stored cookie over the response's own.
        // With a stored "X" and a response carrying "Y", both the user info and the response end
        // up with "X". An empty stored cookie leaves "Y".
        if (!send && needUserInfo) {
            String cookie = VipUtil.getAuthcookie();

            if (!StringUtils2.isEmpty(cookie)) {
                loginResponse.cookie_qencry = cookie;
                authcookie = cookie;
            }
        }
        userInfo.setAuth(authcookie);
        // non-empty arguments take priority over the response's name, area code and phone. Callers
        // passing "" fall back to the response values.
        userInfo.setUserAccount(StringUtils2.isEmpty(userAccount) ? loginResponse.uname : userAccount);
        userInfo.setAreaCode(StringUtils2.isEmpty(areaCode) ? loginResponse.area_code : areaCode);
        userInfo.setUserPhoneNum(StringUtils2.isEmpty(phoneNum) ? loginResponse.phone : phoneNum);
        userInfo.setUserEmail(loginResponse.email);

        userInfo.setLastIcon(loginResponse.icon);
        userInfo.setLoginResponse(loginResponse);
        userInfo.setUserStatus(UserInfo.UserStatus.LOGIN);

        // the youth check runs only on a fresh login.
        if (!needUserInfo) {
            checkYouthModel(loginResponse.getUserId());
        }
        // the user is added to the switch records on a fresh login or whenever callbacks are sent,
        // including every switch.
        if (!needUserInfo || send) {
            records.addUser(userInfo, "", 0L, true);
        }
        // the second argument is true only on a fresh login. The steps below run only once the
        // session has accepted the new user.
        PassportSession.setCurrentUserInfo(userInfo, !needUserInfo, new activity.SessionListener() {
            @Override
            public void onResult() {
                if (!needUserInfo || SwitchLoginHelper.records.isSwitchEnabled()) {
                    PingbackSender.sendRealtime("pssdkhf-lgscs");
                    ActionReporter.reportSuccess("PmOnGetUserInfo");
                }

                if (callback != null) {
                    callback.onSuccess();
                }

                // a fresh login resets the retry count to 0 and schedules the interval task. A
                // refresh schedules it again only while the checker reports that it is already
                // retrying.
                if (!needUserInfo || PbRetryCommand.checker.isRetrying()) {
                    if (!needUserInfo) {
                        PbRetryCommand.checker.setRetryCount(0);
                    }
                    LogUtil2.log("PBLoginMgr---> ", "tryToObtainUserInfoInterval start");
                    getIntervalTask().scheduleRetry();
                }
            }
        });
        // these steps run right after setCurrentUserInfo is called, without waiting for its
        // onResult.
        checkPhoneBinding(loginResponse);
        setMailActivated("1".equals(loginResponse.activated));
        AccountSettings.setLastLoginUid(loginResponse.getUserId());
        AccountSettings.setLastLoginAccount(VipUtil.getUserAccount());

        // only the unset value -1 is raised to 0, so a type set by an sns login is kept.
        if (getSnsLoginType() == -1) {
            getInstance().setSnsLoginType(0);
        }
    }

    /**
     * passes send false to applyVipInfo.
     */
    public void loadVipInfo(UserInfo.LoginResponse response, boolean needUserInfo, LoginEventListener listener, ActionCallback2 callback) {
        applyVipInfo(false, response, needUserInfo, listener, callback);
    }

    public final void applyVipInfo(final boolean send, final UserInfo.LoginResponse response, final boolean needUserInfo,
            final LoginEventListener listener, final ActionCallback2 callback2) {
        fetchVipInfo(response, new HttpCallback() {
            @Override
            public void onFailed(Object data3) {
                // a failed vip fetch marks the message and all four vip codes as A00301 and then
                // finishes the login as usual. These assignments need the four vip objects to be
                // non-null.
                response.msg = "A00301";
                response.tennisVip.code = "A00301";
                response.vip.code = "A00301";
                response.funVip.code = "A00301";
                response.sportVip.code = "A00301";
                finishLogin();
            }

            // the login is applied before the listener's onLoginComplete runs, so the listener
            // receives a response already handed to onGetUserInfo.
            private void finishLogin() {
                applyVipResponse(send, response, needUserInfo, callback2);

                if (listener != null) {
                    listener.onLoginComplete(response);
                }
            }

            @Override
            public void onSuccess(Object data2) {
                // a LoginResponse copies the vip list and the four vip objects in and clears msg.
                // Any other result is handled like a failure.
                if (data2 instanceof UserInfo.LoginResponse) {
                    UserInfo.LoginResponse response2 = (UserInfo.LoginResponse) data2;
                    response.mVipList = response2.mVipList;
                    response.tennisVip = response2.tennisVip;
                    response.vip = response2.vip;
                    response.funVip = response2.funVip;
                    response.sportVip = response2.sportVip;
                    response.msg = "";
                    finishLogin();
                } else {
                    onFailed(null);
                }
            }
        });
    }

    public final void fetchVipInfo(UserInfo.LoginResponse response, final HttpCallback callback) {
        String defPlatformVip = PassportSession.getClientInfo().getPlatform();
        // the international config selects the vip info host. A lite package uses one of two fixed
        // platform strings depending on the alternative-platform flag, and every other package
        // uses the client's platform.
        String strURL = PassportSession.getConfig().isInternational()
                ? "https://intl-vinfo.vip.example/external/vip_info"
                : "https://vinfo.vip.example/external/vip_info";
        String platformVip;

        if (StringUtils2.isLitePackage(PassportSession.getAppContext())) {
            if (PassportSession.getConfig().isAlternativePlatform()) {
                platformVip = "02022001010010000000";
            } else {
                platformVip = "02022001010000000000";
            }
        } else {
            platformVip = defPlatformVip;
        }

        // the message id is the prefix followed by a random UUID with its dashes removed, which
        // leaves 32 hex characters.
        String messageId = "GphoneBaseline_" + UUID.randomUUID().toString().replaceAll("-", "");
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("platform", platformVip);
        hashMap.put("appVersion", StringUtils2.getVersionName(PassportSession.getAppContext()));
        hashMap.put("bizSource", "GphoneBaseline");
        hashMap.put("messageId", messageId);
        hashMap.put("version", "5.0");

        Map<String, String> map = new HashMap<>();
        // the vip service is authenticated with the response's own cookie, so requestUserInfo
        // copies the cookie onto the response before this runs.
        map.put("Cookie", "P00001=" + response.cookie_qencry);

        // allows 1 second per attempt and up to 2 retries, spaced by the retry interval. A null
        // parse result is routed to the failure path, and the caller then gets onFailed with null.
        HttpRequest request = HttpRequest.create(UserInfo.LoginResponse.class)
                .setTimeoutSeconds(1)
                .setUrl(strURL)
                .setRetryCount(2)
                .setParams(hashMap)
                .setRetryInterval(500)
                .setParser(new LoginVipParser())
                .setHeaders(map)
                .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response3) {
                        if (response3 != null) {
                            if (callback != null) {
                                callback.onSuccess(response3);
                            }
                        } else {
                            onFailed(null);
                        }
                    }

                    @Override
                    public void onFailed(Object data) {
                        if (callback != null) {
                            callback.onFailed(null);
                        }
                    }
                });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * passes empty area code, phone and account, so handleUserInfo takes those from the response.
     */
    public final void applyVipResponse(boolean send, UserInfo.LoginResponse loginResponse, boolean needUserInfo, ActionCallback2 callback) {
        onGetUserInfo(send, loginResponse, "", "", "", needUserInfo, callback);
    }

    /**
     * logoutDefault and logoutWithType both end in performLogout with saveMessage false.
     * logoutDefault uses the LOGOUT status.
     */
    public final void logoutDefault(boolean isLogoutToVisitor, int logoutType) {
        logoutWithType(isLogoutToVisitor, UserInfo.UserStatus.LOGOUT, logoutType);
    }

    public void logoutWithType(boolean isLogoutToVisitor, UserInfo.UserStatus status, int logoutType) {
        performLogout(isLogoutToVisitor, status, false, logoutType);
    }

    public void performLogout(boolean isLogoutToVisitor, UserInfo.UserStatus status, boolean saveMessage, int logoutType) {
        // with multiple accounts enabled, a non-visitor logout is only handed to the host with
        // code 3 and nothing local changes. A visitor logout tells the host with code 2 and then
        // continues.
        boolean isLogoutRequire = AccountSettings.isMultiAccountEnabled();
        if (isLogoutRequire) {
            if (!isLogoutToVisitor) {
                PassportSession.getConfig().getHostCallback().notifyLogout(3, null);
                return;
            }
            PassportSession.getConfig().getHostCallback().notifyLogout(2, null);
        }

        LoginStateHelper.updateUserState(VipUtil.getUserId(), isLogoutRequire);

        UserInfo userInfo = PassportSession.getCurrentUserInfo();
        // a non-visitor logout ends the server session, keeping the logout message when
        // saveMessage is true, and removes the user from the switch records. A visitor logout only
        // starts a background account status check, with "" for a missing uid or vip level.
        if (!isLogoutToVisitor) {
            if (saveMessage) {
                saveLogoutMessage(VipUtil.getAuthcookie(), logoutType);
            } else {
                logoutRemote(VipUtil.getAuthcookie(), logoutType);
            }
            SwitchLoginHelper.records.removeUser(userInfo);
            LogUtil2.logLogout(true, saveMessage, "" + logoutType);
        } else {
            UserInfo.LoginResponse loginResponse = userInfo.getLoginResponse();
            String uid;
            String vipLevel;
            if (loginResponse != null) {
                uid = loginResponse.getUserId();
                UserInfo.Vip vip = loginResponse.vip;
                vipLevel = vip != null ? vip.level : "";
            } else {
                vipLevel = "";
                uid = "";
            }
            checkAccountStatusAsync(uid, vipLevel);
        }
        // clear global variables: login logout tags
        setLoginInProgress(false);
        AccountSettings.setLoginTag("");
        // counts logouts in the passport preference file, starting from 0 and adding 1 each time
        // this point is reached.
        PrefsHelper.putInt("ACTIVE_LOGOUT_COUNT",
                PrefsHelper.getInt("ACTIVE_LOGOUT_COUNT", 0, "com.iqiyi.passportsdk.SharedPreferences") + 1,
                "com.iqiyi.passportsdk.SharedPreferences");
        LoginFlow.getInstance().setLogoutType(logoutType);

        // tokens are cleared before the user info is swapped, so nothing reads the old tokens
        // against the logged-out user.
        clearTokens();

        UserInfo outinfo = new UserInfo();
        // both saves use the outgoing user. LogoutCache keeps it for degraded logins, and
        // saveUserInfoToDb records it as the last user.
        saveLoginUserInfo(userInfo);
        outinfo.setUserAccount(userInfo.getUserAccount());
        outinfo.setAreaCode(userInfo.getAreaCode());
        outinfo.setUserPhoneNum(userInfo.getUserPhoneNum());
        outinfo.setUserEmail(userInfo.getUserEmail());
        String icon = userInfo.getLastIcon();
        // the account, area code, phone, email and icon are carried over to the logged-out user.
        // An empty last icon falls back to the login response's icon when there is one.
        outinfo.setLastIcon(StringUtils2.isEmpty(icon) && (userInfo.getLoginResponse() != null) ? userInfo.getLoginResponse().icon : icon);
        outinfo.setUserStatus(status);
        outinfo.setLoginResponse(createEmptyLoginResponse());
        saveUserInfoToDb(userInfo);

        // webview cookies are cleared in the background only after the session has accepted the
        // logged-out user.
        PassportSession.setCurrentUserInfo(outinfo, false, new activity.SessionListener() {
            @Override
            public void onResult() {
                notifyLogoutSuccess();
            }
        });

        setMailActivated(false);
        // after the local reset the host clears its data, the bus gets event 2, the listener gets
        // onLogout, and LoginFlow's callbacks are called once and then cleared.
        getInstance().setSnsLoginType(-1);
        PassportSession.getConfig().getHostCallback().clearUserData();
        PassportSession.getConfig().getHostCallback().clearVipData();
        PassportSession.getConfig().getHostCallback().clearLoginCache();
        PassportSession.getConfig().getHostCallback().resetLoginState();
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new LoginEvent(2));
        }
        SessionListener sessionListener = listener;
        if (sessionListener != null) {
            sessionListener.onLogout();
        }
        if (LoginFlow.getInstance().getCallbacks() != null) {
            for (SessionListener accountCallback : LoginFlow.getInstance().getCallbacks()) {
                if (accountCallback != null) {
                    accountCallback.onLogout();
                }
            }
            LoginFlow.getInstance().clearCallbacks();
        }
    }

    public final UserInfo.LoginResponse createEmptyLoginResponse() {
        // every vip object is created non-null, so code that sets their fields, such as the A00301
        // marking, can run on a logged-out response.
        UserInfo.LoginResponse loginResponse = new UserInfo.LoginResponse();
        loginResponse.vip = new UserInfo.Vip();
        loginResponse.tennisVip = new UserInfo.TennisVip();
        loginResponse.funVip = new UserInfo.FunVip();
        loginResponse.sportVip = new UserInfo.SportVip();
        return loginResponse;
    }

    public final void checkPhoneBinding(UserInfo.LoginResponse loginResponse) {
        // returns early when the state is already 1 or there is no response. A non-empty phone or
        // bind type 3 or 4 raises the state to 1, and nothing here lowers it.
        if (getVerificationState() == 1) {
            return;
        }
        if (loginResponse == null) {
            return;
        }

        if (!StringUtils2.isEmpty(loginResponse.phone) || "3".equals(loginResponse.bind_type) || "4".equals(loginResponse.bind_type)) {
            getInstance().setVerificationState(1);
        }
    }

    /**
     * renew the login authcookie, at most once in 24 hours
     */
    public void renewAuthCookie(String authcookie, final ActionCallback2 callback,
            boolean showError) {
        // a logged-out user gets P998, but only when showError is true; otherwise the call returns
        // silently.
        if (!PassportSession.isLogin()) {
            if (showError) {
                notifyFailed(callback, "P998", "current is logout");
            }
            return;
        }

        // the last renewal time is stored per user id. -101 marks it missing from the passport
        // file, and then the legacy file is read with default 0, so a user never renewed is always
        // allowed.
        final String key = "Last_RenewAuthcookie_Time_" + VipUtil.getUserId();
        long savedTime = PrefsHelper.getLong(key, -101L, "com.iqiyi.passportsdk.SharedPreferences");
        long lastTime = savedTime == -101L ? PrefsHelper.getLong(key, 0L, "default_sharePreference") : savedTime;

        // a renewal within 86400000 ms of the last one is refused. If the last renewal was 3600000
        // ms ago, 3600000 < 86400000, so P999 is reported when showError is true.
        if (System.currentTimeMillis() - lastTime < 86400000L) {
            if (showError) {
                notifyFailed(callback, "P999", "renew authcookie count > 1 in 24 hours, so return");
            }
            return;
        }

        HttpRequest<JSONObject> request = PassportSession.getApi().renewAuthcookie(authcookie, QXFingerPrintBean.getDfp(),
                StringUtils2.getPlatformVersion(), StringUtils2.getDeviceName());
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = JsonParamUtils.getString(data, "code");
                JsonParamUtils.getString(data, "msg");

                // an empty code is treated as a network error. An invalid-auth code logs out to a
                // visitor with type 1.
                if (StringUtils2.isEmpty(code)) {
                    if (callback != null) {
                        callback.onNetworkError();
                    }
                } else if (isAuthInvalid(code)) {
                    logoutDefault(true, 1);

                    if (callback != null) {
                        // the renewal time is stored on both the invalid and the success branch,
                        // but only when a callback was given. A network failure never stores it,
                        // so the next call may try again.
                        PrefsHelper.putLong(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onFailed(code, data.optString("msg"));
                    }
                } else {
                    // a non-empty cookie in data replaces the current one through
                    // updateAuthcookie.
                    String authcookie2 = data.optString("data");
                    if (!StringUtils2.isEmpty(authcookie2)) {
                        updateAuthcookie(authcookie2);
                    }

                    if (callback != null) {
                        PrefsHelper.putLong(key, System.currentTimeMillis(), "com.iqiyi.passportsdk.SharedPreferences");
                        callback.onSuccess();
                    }
                }
            }

            @Override
            public void onFailed(Object data) {
                if (callback != null) {
                    callback.onNetworkError();
                }
            }
        });
        PassportSession.getHttpManager().sendRequest(request);
    }

    /**
     * set whether the login cookie exists
     * @param isLoginCookieFlag true(cookie saved), false(cookie removed)
     */
    public final void setLoginCookieFlag(boolean isLoginCookieFlag) {
        // the stored flag is what checkLoginStatusFromCookie reads back through hasLoginCookie.
        AccountSettings.setLoginCookie(isLoginCookieFlag);
    }

    public final boolean hasH5Cookie() {
        // the webview counts as having an h5 cookie when a non-empty P00001 value is found for the
        // passport domain.
        return !StringUtils2.isEmpty(getAuthCookieFromWebview());
    }

    public final boolean checkH5Cookie() {
        // pending cookie writes are flushed first, so the check reads the saved store. The result
        // is reported as pingback B0000 or B0001.
        CookieManager.getInstance().flush();
        if (hasH5Cookie()) {
            PingbackSender.send("", "B0000", "", "", "", "", "", "");
            return true;
        }
        LogUtil2.log("PBLoginMgr---> ", "h5 cookie is empty");
        PingbackSender.send("", "B0001", "", "", "", "", "", "");
        return false;
    }

    /**
     * read the P00001 auth cookie from the webview cookie store
     */
    public String getAuthCookieFromWebview() {
        String cookie = null;
        // a throwable from the cookie store is logged and then treated like an empty cookie.
        try {
            cookie = CookieManager.getInstance().getCookie(".passport.example");
        } catch (Throwable e) {
            ExceptionLogger.print(e);
        }
        LogUtil2.log("PBLoginMgr---> ", "current webview cookie is empty : " + StringUtils2.isEmpty(cookie));
        if (StringUtils2.isEmpty(cookie)) {
            return "";
        }
        // the cookie string is split into name=value pairs, names are trimmed, and the value is
        // the part after the first '='. For "a=1; P00001=xyz" the result is "xyz". When P00001 is
        // absent, the map returns null.
        String[] items = cookie.split(";");
        if (items != null && items.length != 0) {
            Map<String, String> map = new HashMap<>();
            for (String item : items) {
                if (!StringUtils2.isEmpty(item)) {
                    String[] pair = item.split("=");
                    if (pair != null && pair.length >= 2 && pair[0] != null) {
                        map.put(pair[0].trim(), pair[1]);
                    }
                }
            }
            return map.get("P00001");
        }
        LogUtil2.log("PBLoginMgr---> ", "cookie is null or length is zero ,so return false");
        return "";
    }

    /** The passport module's name for checkLoginStatusFromCookie (PassportModuleImpl's web cookie sync). */
    public void createH5CookieIfNeeded(String oldCookie, UserInfo userInfo, boolean send, activity.SessionListener callback) {
        checkLoginStatusFromCookie(oldCookie, userInfo, send, callback);
    }

    /**
     * make sure the h5 cookie matches the logged in user before sending the login callbacks
     */
    public void checkLoginStatusFromCookie(String oldCookie, final UserInfo userInfo, final boolean send,
            final activity.SessionListener callback) {
        // only a logged-in user with a non-empty cookie goes on. Any other case removes the
        // webview cookies and still runs sendLoginSuccessCallback.
        if (userInfo != null && userInfo.getUserStatus() == UserInfo.UserStatus.LOGIN) {
            String newCookie = null;
            if (userInfo.getLoginResponse() != null) {
                newCookie = userInfo.getLoginResponse().cookie_qencry;
            }
            if (StringUtils2.isEmpty(newCookie)) {
                removeCookiesAndNotify(send, callback);
                return;
            }
            // the cookie is unchanged and the h5 cookie exists, so only run the callback
            boolean hasCookie = AccountSettings.hasLoginCookie();
            boolean hasH5Cookie = hasH5Cookie();

            // hasCookie is the flag stored by setLoginCookieFlag, not a read of the webview.
            if (hasCookie && newCookie.equals(oldCookie) && hasH5Cookie) {
                invokeCallback(callback);
                return;
            }
            // the server's authcookie2 cookies are written first. If that fails, LoginCookieTask
            // writes locally built cookies instead. Both paths end in sendLoginSuccessCallback
            // with the same send flag.
            createAuthCookie(newCookie, new MessageCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    LogUtil2.log("PBLoginMgr---> ", "create cookie for h5 successful");
                    sendLoginSuccessCallback(send, callback);
                }

                @Override
                public void onMessage(String message) {
                    LogUtil2.log("PBLoginMgr---> ", "create cookie for h5 failed");
                    saveUserInfoAsync(userInfo, send, callback);
                }
            });
            return;
        }
        removeCookiesAndNotify(send, callback);
    }

    /**
     * cookies are cleared before the callbacks, so listeners never see the old cookies.
     */
    public final void removeCookiesAndNotify(boolean send, activity.SessionListener callback) {
        clearCookies();
        sendLoginSuccessCallback(send, callback);
    }

    public final void saveUserInfoAsync(UserInfo userInfo, boolean send, activity.SessionListener callback) {
        // the cookie writes run on a worker thread, and LoginCookieCallback then sends the success
        // callbacks on the main thread.
        ThreadUtils2.execute(new LoginCookieTask(this, userInfo, send, callback));
    }

    public final void sendLoginSuccessCallback(boolean send, activity.SessionListener callback) {
        LogUtil2.log("PBLoginMgr---> ", "sendLoginSuccessCallback, send is : " + send);
        // with send false, only the caller's callback runs and no listener is told about the
        // login.
        if (!send) {
            LogUtil2.log("PBLoginMgr---> ", "sendLoginSuccessCallback has send, so return");
            invokeCallback(callback);
            return;
        }

        // the order is: bus event 1, the own listener's onSessionStart, each LoginFlow callback
        // followed by clearing the list, the one-shot login listener, and finally the caller's
        // callback.
        if (ModuleManager.getInstance().isUseEventMetroForBiz()) {
            ModuleManager.getInstance().sendEvent(new LoginEvent(1));
        }

        if (listener != null) {
            LogUtil2.log("PBLoginMgr---> ", "sendLoginSuccessCallback on All");
            listener.onSessionStart();
        }

        LoginFlow strategy = LoginFlow.getInstance();
        if ((strategy != null) && (strategy.getCallbacks() != null)) {
            for (SessionListener accountCallback : strategy.getCallbacks()) {
                if (accountCallback != null) {
                    accountCallback.onSessionStart();
                }
            }
            LoginFlow.getInstance().clearCallbacks();
        }

        if ((strategy != null) && (strategy.getLoginListener() != null)) {
            LogUtil2.log("PBLoginMgr---> ", "sendLoginSuccessCallback call loginSuccess");
            strategy.getLoginListener().loginSuccess();
            // the login listener is cleared after use, so it fires for one login only.
            strategy.setLoginListener(null);
        }

        invokeCallback(callback);
    }

    public final void invokeCallback(activity.SessionListener callback) {
        if (callback != null) {
            callback.onResult();
        }
    }

    /**
     * write the login cookies for the h5 pages
     */
    public void setLoginCookies(UserInfo.LoginResponse loginResponse) {
        // a null response only sets the stored cookie flag to false and writes nothing.
        if (loginResponse == null) {
            setLoginCookieFlag(false);
            return;
        }

        // P00002 carries this JSON, URL-encoded as UTF-8. The user name fills user_name, nickname
        // and pnickname, and the user id fills uid and pru.
        JSONObject cookieObject = new JSONObject();

        try {
            cookieObject.put("uid", loginResponse.getUserId());
            cookieObject.put("user_name", loginResponse.uname);
            cookieObject.put("email", loginResponse.email);
            cookieObject.put("nickname", loginResponse.uname);
            cookieObject.put("pru", loginResponse.getUserId());
            cookieObject.put("type", loginResponse.accountType);
            cookieObject.put("pnickname", loginResponse.uname);
        } catch (JSONException e) {
            LogUtil2.log("PBLoginMgr---> ", e.getMessage());
        }

        String encodedUTF8Cookie = null;
        try {
            encodedUTF8Cookie = URLEncoder.encode(cookieObject.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            LogUtil2.log("PBLoginMgr---> ", e.getMessage());
        }

        try {
            CookieManager instance = CookieManager.getInstance();
            // P00001, P00002 and P00003 are written to each of the three domains. checkH5Cookie
            // then flushes and reports by pingback whether P00001 can be read back.
            instance.setCookie(".passport.example", "P00001=" + loginResponse.cookie_qencry);
            instance.setCookie(".passport.example", "P00002=" + encodedUTF8Cookie);
            instance.setCookie(".passport.example", "P00003=" + loginResponse.getUserId());
            instance.setCookie(".media.example", "P00001=" + loginResponse.cookie_qencry);
            instance.setCookie(".media.example", "P00002=" + encodedUTF8Cookie);
            instance.setCookie(".media.example", "P00003=" + loginResponse.getUserId());
            instance.setCookie("cms.tv.example", "P00001=" + loginResponse.cookie_qencry);
            instance.setCookie("cms.tv.example", "P00002=" + encodedUTF8Cookie);
            instance.setCookie("cms.tv.example", "P00003=" + loginResponse.getUserId());
            checkH5Cookie();
        } catch (Throwable e) {
            LogUtil2.log("PBLoginMgr---> ", e.getMessage());
            PingbackSender.send("", "B0002", "", "", e.getMessage(), "", "", "");
        }
    }

    public final void clearCookies() {
        removeCookies(null, "");
    }

    /**
     * clear cookies in the background
     */
    public final void notifyLogoutSuccess() {
        ThreadUtils2.execute(new Runnable() {
            @Override
            public void run() {
                clearCookies();
            }
        });
    }

    public final void removeCookies(MessageCallback<String> callback, String failMsg) {
        // the flag is set to false before the store is touched, so it is false even if removal
        // throws.
        setLoginCookieFlag(false);

        try {
            CookieSyncManager.createInstance(PassportSession.getAppContext());
            CookieManager cm = CookieManager.getInstance();
            // every webview cookie is removed, not only the passport ones, and the store is
            // synced. Pingback B0003 or B0004 then records whether the passport domain is empty.
            cm.removeAllCookie();
            CookieSyncManager.getInstance().sync();
            LogUtil2.log("PBLoginMgr---> ", "removeCookie success");
            if (StringUtils2.isEmpty(cm.getCookie(".passport.example"))) {
                LogUtil2.log("PBLoginMgr---> ", "remove cookie success");
                PingbackSender.send("", "B0003", "", "", "", "", "", "");
            } else {
                LogUtil2.log("PBLoginMgr---> ", "remove cookie failed");
                PingbackSender.send("", "B0004", "", "", "", "", "", "");
            }
        } catch (Exception e) {
            LogUtil2.log("PBLoginMgr---> ", "removeCookie failed : " + e.getMessage());
            PingbackSender.send("", "B0005", "", "", e.getMessage(), "", "", "");
        }
        removeCallbackToken(callback, failMsg);
    }

    /**
     * created on first use and then reused by every later login on this manager.
     */
    public final PbRetryCommand getIntervalTask() {
        if (intervalTask == null) {
            intervalTask = new PbRetryCommand();
        }
        return intervalTask;
    }

    /**
     * passes send false and no callback. handleLoginSimple below also passes an empty account, so
     * the response's name is used.
     */
    public final void handleLoginResponse(UserInfo.LoginResponse loginResponse,
            String areaCode, String phoneNum, String userAccount, boolean needUserInfo) {
        onGetUserInfo(false, loginResponse, areaCode, phoneNum, userAccount, needUserInfo, null);
    }

    public void handleLoginSimple(UserInfo.LoginResponse loginResponse,
            String areaCode, String phoneNum, boolean needUserInfo) {
        handleLoginResponse(loginResponse, areaCode, phoneNum, "", needUserInfo);
    }
}
