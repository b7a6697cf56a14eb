/*
 * Sends passport login requests and routes each server answer to the caller's listener or
 * callback. Each network method builds an HttpRequest from PassportLauncher2's API, adding the
 * encrypted cookie and device fingerprint where needed, then attaches a parser and an HttpCallback
 * and hands the request to PassportSession's verify API, so no result is returned directly.
 * Password login runs through handleLoginResponse, which maps the response code onto one
 * LoginEventListener event. Only code A00000 goes on to loginWithCookie and requestCookie to fetch
 * user info. Login state is read from and written to two singletons: activity.LoginManager and
 * this package's LoginManager.
 */
package login;

import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import app.passport2.PassportLauncher2;
import app.api.ActionCallback2;
import app2.PassportSession;
import app2.VipUtil;
import crypto.PhoneEncoder;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import passport.api.SessionListener;
import account.multi.data.MultiAccountListener;
import account.multi.data.MultiAccountParser;
import account.multi.data.MultiAccountResult;
import passport.parser.LoginResponseParser;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.NetErrorLogger;
import app.util7.LoginErrorReporter;
import app.util7.LoginPreference;
import app.util7.StringUtils2;

/**
 * Passport network entry points. Each builds an HttpRequest, attaches a parser and callback, and
 * runs it through PassportSession's verify API. Results arrive only through callbacks.
 */
public final class LoginApi {
    /**
     * Created lazily and declared volatile, so the double-checked locking in getInstance gives
     * other threads a fully constructed object.
     */
    public static volatile LoginApi instance;

    public static LoginApi getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (LoginApi.class) {
                if (instance == null) {
                    instance = new LoginApi();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the mode as activity.LoginManager's verification state, which getDeviceType reads
     * back.
     */
    public void setServerMode(int mode) {
        activity.LoginManager.getInstance().setVerificationState(mode);
    }

    public void setSessionKey(String s) {
        activity.LoginManager.getInstance().updateAuthcookie(s);
    }

    /**
     * Fetches user info for the given cookie with the flag false and an empty source, and reports
     * through callback.
     */
    public void fetchCookie(final String authCookie, final ActionCallback2 callback) {
        requestCookie(authCookie, false, "", callback);
    }

    /**
     * The listener gets the parsed result on success and null on failure, so
     * onAccountsLoaded(null) means the request itself failed.
     */
    public void checkMultiAccount(final MultiAccountListener listener) {
        HttpRequest<MultiAccountResult> satisfyMultiAccount = PassportLauncher2.getPassportApi2().isSatisfyMultiAccount(VipUtil.getQencryCookie());
        satisfyMultiAccount.setParser(new MultiAccountParser()).setCallback(new HttpCallback<MultiAccountResult>() {
            @Override
            public void onSuccess(MultiAccountResult multiAccountResult) {
                if (listener != null) {
                    listener.onAccountsLoaded(multiAccountResult);
                }
            }

            @Override
            public void onFailed(Object object) {
                if (listener != null) {
                    listener.onAccountsLoaded(null);
                }
            }
        });
        PassportSession.getVerifyApi().execute(satisfyMultiAccount);
    }

    public void checkDeviceLogin(final ActionCallback2 callback) {
        activity.LoginManager.getInstance().checkVerificationState("", callback);
    }

    /** Asks the server whether the account's identity is verified (VipInfoHelper.getLoginMode reads the answer). */
    public void checkVerifyStatus(final ActionCallback2 callback) {
        checkDeviceLogin(callback);
    }

    /**
     * The last login type is recorded before the request is sent, so it is saved even when the
     * login later fails.
     */
    public void loginByPassword(final String code, final String username, final String password, final String extra, final LoginEventListener listener) {
        LoginPreference.setLastLoginType(StringUtils2.isPhoneNumber(username) ? "login_last_by_pwd" : "login_last_by_email");
        // Only the PhoneEncoder form of the password is passed to pwdLogin.
        String pwdHash = PhoneEncoder.encode(password);
        HttpRequest<UserInfo.LoginResponse> request = PassportLauncher2.getPassportApi2().pwdLogin(code, username, pwdHash, 1, "userinfo", 1, extra, 1);
        // The parser is built with the username and code, and failed attempts are retried with an
        // interval of 6000.
        request.setParser(new LoginResponseParser(0, username, code)).setRetryInterval(6000).setCallback(new HttpCallback<UserInfo.LoginResponse>() {
            @Override
            public void onSuccess(UserInfo.LoginResponse loginResponse) {
                // A null parsed response is reported with code -1 and a fixed message, and the
                // listener then gets onLoginError(null).
                if (loginResponse != null) {
                    LoginErrorReporter.getInstance().report(loginResponse.code, loginResponse.msg, "mobile_login");
                    // insecure_account equal to 1 marks this package's LoginManager as cleared
                    // before the code is handled.
                    LoginManager.getInstance().setCleared(loginResponse.insecure_account == 1);
                    handleResponse(LoginApi.this, loginResponse, username, "ppwd", listener);
                } else {
                    LoginErrorReporter.getInstance().report("-1", "服务器异常", "mobile_login");
                    if (listener != null) {
                        listener.onLoginError(null);
                        // The empty tip is shown only when a listener exists.
                        showMessage(LoginApi.this, "");
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                // On a transport failure the listener hears onNetworkError, and the failure object
                // is logged under mobile_login whether or not a listener exists.
                if (listener != null) {
                    listener.onNetworkError();
                }
                NetErrorLogger.report("", object, "mobile_login");
            }
        });
        PassportSession.getVerifyApi().execute(request);
    }

    public void requestDisableTip() {
        String qencryCookie = VipUtil.getQencryCookie();
        String dfp = QXFingerPrintBean.getDfp();
        HttpRequest<JSONObject> disableTip = PassportLauncher2.getPassportApi2().disableTip(qencryCookie, dfp);
        // Both callbacks are empty, so the caller cannot tell success from failure.
        disableTip.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFailed(Object object) {

            }
        });
        PassportSession.getVerifyApi().execute(disableTip);
    }

    /**
     * Every outcome reaches onSwitchSuccess, and the cases are told apart by which arguments are
     * null.
     */
    public void switchAccount2(String str, final MultiAccountListener multiAccountListenerImpl) {
        HttpRequest<JSONObject> switchAccount = PassportLauncher2.getPassportApi2().switchAccount(VipUtil.getQencryCookie(), str, QXFingerPrintBean.getDfp());
        switchAccount.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                // The outcomes trace as follows. A00000 with a data object passes only the
                // authcookie. A00000 without data calls nothing. P00606 passes only the code. Any
                // other code passes the code and msg. A transport failure passes three nulls.
                if ("A00000".equals(code)) {
                    JSONObject obj = data.optJSONObject("data");
                    if (obj != null) {
                        String authCookie = obj.optString("authcookie");
                        if (multiAccountListenerImpl != null) {
                            multiAccountListenerImpl.onSwitchSuccess(null, null, authCookie);
                        }
                    }
                } else if ("P00606".equals(code)) {
                    if (multiAccountListenerImpl != null) {
                        multiAccountListenerImpl.onSwitchSuccess(code, null, null);
                    }
                } else {
                    if (multiAccountListenerImpl != null) {
                        multiAccountListenerImpl.onSwitchSuccess(code, data.optString("msg"), null);
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (multiAccountListenerImpl != null) {
                    multiAccountListenerImpl.onSwitchSuccess(null, null, null);
                }
            }
        });
        PassportSession.getVerifyApi().execute(switchAccount);
    }

    /**
     * The fourth string is encoded with PhoneEncoder and sent together with the literals "1" and
     * "30" and the fingerprint. httpCallback receives the authcookie string on A00000, the server
     * msg on any other code, and null on a transport failure.
     */
    public void verifyLogin2(String str, String str2, String str3, String str4, final HttpCallback httpCallback) {
        String qencryCookie = VipUtil.getQencryCookie();
        String encode = PhoneEncoder.encode(str4);
        String valueOf = String.valueOf(30);
        String dfp = QXFingerPrintBean.getDfp();
        HttpRequest<JSONObject> verifyLogin = PassportLauncher2.getPassportApi2().verifyLogin(qencryCookie, str, str2, str3, encode, "1", valueOf, dfp);
        verifyLogin.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                String code = data.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject obj = data.optJSONObject("data");
                    // When the code is A00000 but there is no data object, neither callback method
                    // runs.
                    if (obj != null) {
                        String authCookie = obj.optString("authcookie");
                        if (httpCallback != null) {
                            httpCallback.onSuccess(authCookie);
                        }
                    }
                } else {
                    if (httpCallback != null) {
                        httpCallback.onFailed(data.optString("msg"));
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                if (httpCallback != null) {
                    httpCallback.onFailed(null);
                }
            }
        });
        PassportSession.getVerifyApi().execute(verifyLogin);
    }

    @Deprecated
    public void registerLegacyCallback(final SessionListener listener) {
        // Installs the listener on activity.LoginManager.
        activity.LoginManager.getInstance().setListener(listener);
    }

    /**
     * Static bridge that lets the anonymous callback in loginByPassword reach the instance's
     * showTip.
     */
    public static void showMessage(final LoginApi loginApi, final String s) {
        loginApi.showTip(s);
    }

    /**
     * Static bridge from loginByPassword's callback to handleLoginResponse.
     */
    public static void handleResponse(final LoginApi loginApi, final UserInfo.LoginResponse loginResponse, final String s, final String s2, final LoginEventListener loginEventListener) {
        loginApi.handleLoginResponse(loginResponse, s, s2, loginEventListener);
    }

    /** The signed-in user's account (the name or phone signed in with), "" when logged out. */
    public String getAccountId() {
        String account = app2.VipUtil.getUserAccount();
        return account == null ? "" : account;
    }

    public String getCurrentUid() {
        // The uid is activity.LoginManager's request id.
        return activity.LoginManager.getInstance().getRequestId();
    }

    /**
     * Exchanges the response's cookie_qencry for user info, with the flag true and the given
     * source. On a server failure the same response object has its code and msg overwritten before
     * onLoginError, so the listener sees the failing code rather than A00000. A network error
     * passes null, and success passes the original response.
     */
    public final void loginWithCookie(final UserInfo.LoginResponse loginResponse, final String s, final LoginEventListener loginEventListener) {
        requestCookie(loginResponse.cookie_qencry, true, s, new ActionCallback2() {
            @Override
            public void onFailed(String code, String msg) {
                if (loginEventListener != null) {
                    // The response is changed only when a listener exists to receive it.
                    loginResponse.code = code;
                    loginResponse.msg = msg;
                    loginEventListener.onLoginError(loginResponse);
                }
            }

            @Override
            public void onNetworkError() {
                if (loginEventListener != null) {
                    loginEventListener.onLoginError(null);
                }
            }

            @Override
            public void onSuccess() {
                if (loginEventListener != null) {
                    loginEventListener.onLoginComplete(loginResponse);
                }
            }
        });
    }

    public int getDeviceType() {
        return activity.LoginManager.getInstance().getVerificationState();
    }

    /**
     * Tips are not displayed here; the text goes to ActionReporter.report.
     */
    public final void showTip(final String s) {
        ActionReporter.report(s);
    }

    public void sendLoginRequest(final UserInfo.LoginResponse loginResponse, final boolean b, final LoginEventListener loginEventListener, final ActionCallback2 callback) {
        // Delegates to activity.LoginManager.loadVipInfo.
        activity.LoginManager.getInstance().loadVipInfo(loginResponse, b, loginEventListener, callback);
    }

    public final void requestCookie(final String s, final boolean b, final String s2, final ActionCallback2 callback) {
        // Every cookie exchange in this class ends here, always with fetchUserInfoFull's fourth
        // argument false.
        activity.LoginManager.getInstance().fetchUserInfoFull(s, b, s2, false, callback);
    }

    public void saveLoginResponse(final UserInfo.LoginResponse loginResponse, final String s, final String s2, final boolean b) {
        // Delegates to activity.LoginManager.handleLoginSimple.
        activity.LoginManager.getInstance().handleLoginSimple(loginResponse, s, s2, b);
    }

    /**
     * Precondition: code must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public final void handleLoginResponse(final UserInfo.LoginResponse loginResponse, final String s, final String bizSource, final LoginEventListener loginEventListener) {
        final String code = loginResponse.code;

        switch (code) {
            // P00108 and A00000 fall through to the check below. P00108 therefore ends in
            // onLoginError, and only A00000 reaches loginWithCookie.
            case "P00108":
            case "A00000": {
                break;
            }
            // Each case from here on returns early, so the listener gets this one event and never
            // onLoginError.
            case "P00182": {
                if (loginEventListener != null) {
                    loginEventListener.onAccountLocked(loginResponse.code);
                }
                showTip("");
                return;
            }
            case "P00223": {
                if (loginEventListener != null) {
                    loginEventListener.onVerifyRequired(LoginManager.getInstance().getAuthInfo());
                }
                return;
            }
            case "P00801": {
                // Before onNewDevice, the token is stored as the session cookie with tokenValid
                // false. The new-device phone, area code, message flag, device name (the msg) and
                // master device are saved so the next page can read them from LoginManager.
                LoginManager.getInstance().setTokenAndValid(loginResponse.token, false);
                LoginManager.getInstance().setNewDevicePhone(loginResponse.newdevice_phone);
                LoginManager.getInstance().setNewDeviceAreaCode(loginResponse.newdevice_area_code);
                LoginManager.getInstance().setUpMsgInfo(loginResponse.need_up_msg, loginResponse.msg);
                LoginManager.getInstance().setDeviceName(loginResponse.msg);
                LoginManager.getInstance().setMasterDeviceInfo(loginResponse.master_device);
                if (loginEventListener != null) {
                    loginEventListener.onNewDevice();
                }
                return;
            }
            case "P00803": {
                LoginManager.getInstance().setTokenAndValid(loginResponse.token, false);
                // From loginByPassword, s is the username, and it is kept as the H5 token.
                LoginManager.getInstance().setH5Token(s);
                if (loginEventListener != null) {
                    loginEventListener.onNewDeviceH5();
                }
                return;
            }
            case "P00807": {
                // The token goes into the session's user token slot.
                LoginManager.getInstance().setRemoteQrToken(loginResponse.token);
                if (loginEventListener != null) {
                    loginEventListener.onMustVerifyPhone();
                }
                return;
            }
            case "P00908": {
                if (loginEventListener != null) {
                    loginEventListener.onProtect(loginResponse.msg);
                }
                return;
            }
            case "P00950":
            case "P00951": {
                if (loginEventListener != null) {
                    loginEventListener.onLoginTelvaZo(loginResponse.code, loginResponse.msg);
                }
                return;
            }
            default: {
                // Codes not listed show an empty tip and then fall through to onLoginError below.
                showTip("");
                break;
            }
        }

        // For example, code P00108 or any unlisted code ends here as onLoginError(loginResponse),
        // while A00000 skips this block.
        if (!"A00000".equals(loginResponse.code)) {
            if (loginEventListener != null) {
                loginEventListener.onLoginError(loginResponse);
            }
            return;
        }
        // From loginByPassword, bizSource is "ppwd".
        loginWithCookie(loginResponse, bizSource, loginEventListener);
    }
}
