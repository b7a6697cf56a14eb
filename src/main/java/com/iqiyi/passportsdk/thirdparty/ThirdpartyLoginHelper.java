/*
 * Sends third-party login requests through PassportSession.getVerifyApi() and routes the server's
 * result code to the caller. The Xiaomi, saved-token and WeChat paths store a QR token in
 * LoginManager before sending, resend the same request on P01119, and otherwise pass the code to
 * handleLoginCode. handleLoginCode maps each code to a ThirdpartyLoginCallback stage; on A00000
 * loginAndApplyContent verifies the cookie stored in LoginManager and copies pending content
 * fields onto the current user before onSuccess. silentLogin takes a carrier token path and ends
 * in loginWithToken with an ActionCallback2.
 */
package com.iqiyi.passportsdk.thirdparty;

import android.text.TextUtils;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.passport2.PassportLauncher2;
import app.passport2.VipInfoHelper;
import app.util7.ActionReporter;
import com.iqiyi.melmetor.model.QXFingerPrintBean;
import app.util7.LoginErrorReporter;
import util.NetworkErrorLogger;
import app.util7.PingbackSender;
import util.WeixinLoginTracker;
import app2.PassportSession;
import app2.UserActionHolder;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import com.iqiyi.passportsdk.utils.PhoneRegionHelper;
import login.LoginApi;
import login.LoginManager;
import request.CookieUrlRequest;
import request.SaveAuthTokenRequest;
import request.WeixinLoginRequest;
import request.XiaomiSsoRequest;
import passport.action.UserAction;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

public class ThirdpartyLoginHelper {
    /**
     * CookieUrlRequest supplies both the URL and the parser; the URL is returned to the caller,
     * and the parsed response goes straight to the caller's callback.
     */
    public static String startCookieRequest(HttpCallback<JSONObject> callback) {
        CookieUrlRequest request = new CookieUrlRequest();
        String url = request.buildUrl();
        HttpRequest<JSONObject> httpRequest = HttpRequest.create(JSONObject.class)   // 请求返回JSON
                .setUrl(url)
                .setParser(request)
                .setRetryCount(1)
                .setPost()
                .setCallback(callback);
        PassportSession.getVerifyApi().execute(httpRequest);
        return url;
    }

    /** The Xiaomi sign-in as app/param/OpenIdCallback calls it, with the open id and the token it got. */
    public static String xiaomiSsoLogin(String openId, String token, ThirdpartyLoginCallback callback) {
        return xiaomiLogin(openId, token, callback);
    }

    /**
     * Sets the "pxiaomi" QR token before sending; unlike the other requests here, no retry count
     * is set.
     */
    public static String xiaomiLogin(String code, String authCode, final ThirdpartyLoginCallback callback) {
        final ThirdpartyLoginCallback safeCallback = callback;
        XiaomiSsoRequest ssoRequest = new XiaomiSsoRequest();
        String url = ssoRequest.buildUrl(code, authCode);
        LoginManager.getInstance().setQrToken("pxiaomi");
        HttpRequest<UserInfo.LoginResponse> request = HttpRequest.create(UserInfo.LoginResponse.class)
                .setUrl(url)
                .setParser(ssoRequest)
                .setPost()
                .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse xiaomiSsoResponse) {
                        LoginErrorReporter.getInstance().report(xiaomiSsoResponse.code, xiaomiSsoResponse.msg, "xm_sso.action");
                        // P01119 sends the same request again with the same arguments; this method
                        // puts no cap on how often that repeats.
                        if ("P01119".equals(xiaomiSsoResponse.code)) {
                            xiaomiLogin(code, authCode, callback);
                        } else {
                            // Type 30 is passed so handleLoginCode derives the page tag for this
                            // provider.
                            handleLoginCode("xm_sso.action", 30, xiaomiSsoResponse.code, xiaomiSsoResponse.msg, safeCallback);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        safeCallback.onFailed("", "");             // 三方登录的回调hook
                        NetworkErrorLogger.logError("", error, "xm_sso.action");
                    }
                });
        PassportSession.getVerifyApi().execute(request);
        return url;
    }

    /**
     * The fourth argument carries the server's message, and that is what the callbacks receive as
     * their text; for example P00908 with message m ends in callback.onProtect(m). A null code
     * throws NullPointerException at the switch.
     */
    public static void handleLoginCode(String msg, int loginType, String code, String action, ThirdpartyLoginCallback callback) {
        String pageTag = NameValidator.getPageTagByType(loginType);
        switch (code) {
            case "P00180":
            case "P00182":
                // Reported as "Ty" plus the code, for example "TyP00180", before the callback is
                // told.
                ActionReporter.reportFailure("Ty" + code);
                callback.onRemoteSwitchOff(code, action);
                break;
            case "P00801":
                // The message is stored as the device name before onNewDevice, so the following
                // step can read it from LoginManager.
                LoginManager.getInstance().setDeviceName(action);
                callback.onNewDevice();  // 新设备登录
                break;
            case "P00803":
                callback.onNewDeviceH5();
                break;
            case "P00807":
                callback.onMustVerifyPhone();
                break;
            case "P00908":
                callback.onProtect(action);
                break;
            case "P00950":
            case "P00951":
                callback.onLoginTelvaZo(code, action);
                break;
            case "P01118":
                callback.onShowRegisterDialog(code, action);
                break;
            case "A00000":
                // A00000 is the only code that goes on to finish the login.
                loginAndApplyContent(pageTag, callback);
                break;
            default:
                // Unlisted codes are reported the same way as the switch-off codes and end in
                // onFailed with the code and message.
                ActionReporter.reportFailure("Ty" + code);
                callback.onFailed(code, action);
        }
    }

    /**
     * Verifies the cookie of the response held in LoginManager under the given page tag. On
     * success, each of the four content fields is copied onto the current user's response only
     * when non-empty, so an empty pending value keeps the user's own. A network error reaches the
     * callback as onFailed with empty strings.
     */
    public static void loginAndApplyContent(String pageTag, final ThirdpartyLoginCallback callback) {
        final UserInfo.LoginResponse originResponse = LoginManager.getInstance().getLoginResponse();
        PassportSession.verifyAccountWithTag(originResponse.cookie_qencry, true, pageTag, new ActionCallback2() {
            @Override
            public void onSuccess() {
                // copy the pending content fields onto the current user's login response
                UserInfo.LoginResponse loginResponse = PassportSession.getCurrentUser().getLoginResponse();
                // The pending response is read from LoginManager again here rather than from
                // originResponse.
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().choose_content)) {
                    loginResponse.choose_content = LoginManager.getInstance().getLoginResponse().choose_content;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().privilege_content)) {
                    loginResponse.privilege_content = LoginManager.getInstance().getLoginResponse().privilege_content;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().accept_notice)) {
                    loginResponse.accept_notice = LoginManager.getInstance().getLoginResponse().accept_notice;
                }
                if (!TextUtils.isEmpty(LoginManager.getInstance().getLoginResponse().bind_type)){
                    loginResponse.bind_type = LoginManager.getInstance().getLoginResponse().bind_type;
                }
                callback.onSuccess();
            }

            @Override
            public void onFailed(String code, String reason) {
                callback.onFailed(code, reason);
            }

            @Override
            public void onNetworkError() {
                callback.onFailed("", "");
            }
        });
    }

    public static void saveAuthToken(final int loginType, final String openid, final String accessToken, final String accessExpire, final String unionid, final String pea, final ThirdpartyLoginCallback callback) {
        // beforeLogin runs first on every call, including each P01119 resend and the WeChat
        // branch.
        callback.beforeLogin();
        if (loginType == 29) {
            // Login type 29 goes to weixinLogin with accessExpire as its code; the other arguments
            // are not used on this path.
            weixinLogin(accessExpire, callback);
            return ;
        }
        final String pageTag = NameValidator.getPageTagByType(loginType);
        // The page tag for this login type becomes the QR token before the request goes out.
        LoginManager.getInstance().setQrToken(pageTag);
        SaveAuthTokenRequest request = new SaveAuthTokenRequest();
        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                .setUrl(request.getUrl())
                .setTimeoutSeconds(1)
                .setParams(request.getParams(loginType, openid, accessToken, accessExpire, unionid, pea))
                .setParser(request)
                .setRetryCount(1)
                .setPost()
                .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                    @Override
                    public void onSuccess(UserInfo.LoginResponse response) {
                        if ("P01119".equals(response.code)) {
                            // P01119 calls saveAuthToken again with the same arguments, which
                            // repeats beforeLogin and the request.
                            saveAuthToken(loginType, openid, accessToken, accessExpire, unionid, pea, callback);
                        } else {

                            handleLoginCode("save_auth_token.action", loginType, response.code, response.msg, callback);
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        NetworkErrorLogger.logError("", error, "save_auth_token.action");
                        callback.onFailed("", "");
                    }
                });
        PassportSession.getVerifyApi().execute(httpRequest);
    }

    /**
     * Sets the "pwechat" QR token, prepares the tracker and reports a start before sending; the
     * tracker records every response code.
     */
    public static void weixinLogin(final String code, final ThirdpartyLoginCallback callback) {
        WeixinLoginRequest request = new WeixinLoginRequest();
        String url = request.getUrl();
        LoginManager.getInstance().setQrToken("pwechat");
        final WeixinLoginTracker tracker = WeixinLoginTracker.getInstance();
        tracker.setup("pwechat", "weixin_callback.action");
        ActionReporter.reportStart("");
        HttpRequest<UserInfo.LoginResponse> httpRequest = HttpRequest.create(UserInfo.LoginResponse.class)
                                                   .setUrl(url)
                                                   .setTimeoutSeconds(1)
                                                   .setParams(request.getParams(code))
                                                   .setParser(request)
                                                   .setRetryCount(1)
                                                   .setPost()
                                                   .setCallback(new HttpCallback<UserInfo.LoginResponse>() {
                                                       @Override
                                                       public void onSuccess(UserInfo.LoginResponse response) {
                                                           tracker.track(response.code, response.msg);
                                                           LoginErrorReporter.getInstance().report(response.code, response.msg, "weixin_callback.action");
                                                           if ("P01119".equals(response.code)) {
                                                               // A bind is reported before the retry, and the retry
                                                               // re-enters weixinLogin, which sets up the tracker
                                                               // and reports a start again.
                                                               ActionReporter.reportBind("", code, response.msg);
                                                               retryWeixinLogin(code, callback);
                                                           } else {
                                                               handleLoginCode("weixin_callback.action", 29, response.code, response.msg, callback);
                                                           }
                                                       }

                                                       @Override
                                                       public void onFailed(Object error) {
                                                           callback.onFailed("", "");
                                                           // The failure is logged twice: once without an
                                                           // endpoint and once with weixin_callback.action.
                                                           NetworkErrorLogger.logErrorOnly("", error);
                                                           NetworkErrorLogger.logError("", error, "weixin_callback.action");
                                                       }
                                                   });
        PassportSession.getVerifyApi().execute(httpRequest);
    }

    public static void retryWeixinLogin(String code, ThirdpartyLoginCallback callback) {
        weixinLogin(code, callback);
    }

    public static void loginWithAuthCookie(String authCookie, String pageTag, final ActionCallback2 callback) {
        // Same as loginWithToken; the auth cookie is verified under the given page tag.
        loginWithToken(authCookie, pageTag, callback);
    }

    public static void loginWithToken(String cookie, String pageTag, final ActionCallback2 callback) {
        // Each of the three outcomes is passed to the caller's callback unchanged.
        PassportSession.verifyAccountWithTag(cookie, true, pageTag, new ActionCallback2() {
            @Override
            public void onFailed(String errorCode, String reason) {
                callback.onFailed(errorCode, reason);
            }

            @Override
            public void onNetworkError() {
                callback.onNetworkError();
            }

            @Override
            public void onSuccess() {
                callback.onSuccess();
            }
        });
    }

    /**
     * Picks the carrier from LoginManager's secondary type: 2 gives CUCC with the unicom key, 3
     * gives CTCC with the telecom key, and any other value gives CMCC with the app id from
     * VipInfoHelper. For example type 3 sends carrierType "CTCC" and action.telecomAppKey.
     */
    public static void silentLogin(String guid, final ActionCallback2 callback) {
        // Read before the request; on success it becomes the page tag for loginWithAuthCookie.
        final String deviceKey = NameValidator.getDeviceKey();
        final UserAction action = UserActionHolder.getInstance().getAction();
        final String carrierType, appKey;
        int type = LoginManager.getInstance().getSecondaryType();
        switch (type) {
            case 2:
                appKey = action.unicomAppKey;
                carrierType = "CUCC";
                break;
            case 3:
                appKey = action.telecomAppKey;
                carrierType = "CTCC";
                break;
            default:
                appKey = VipInfoHelper.getCmccAppIdAndKey().appId;
                carrierType = "CMCC";
                break;
        }
        // Fixed copy of the type so both callbacks send their pingbacks with it.
        final int secondaryType = type;
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2()
                .getAuthcookieByMobileTokenNew(guid, carrierType, LoginApi.getInstance().getCurrentUid(), QXFingerPrintBean.getDfp(), appKey, 1);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                if (json == null) {
                    // A null body is treated as a transport failure: onNetworkError, then a
                    // pingback with status 1.
                    onFailed(null);
                    return ;
                }
                LogUtils2.logDebug("ThirdpartyLogin", json.toString());
                String code = JsonParamUtils.getString(json, "code");
                String msg = JsonParamUtils.getString(json, "msg");
                LoginErrorReporter.getInstance().report(code, msg, "silent_login.action");
                JSONObject data = JsonParamUtils.getObject(json, "data");
                // On A00000 the pingback status is 0 and the authcookie from data completes the
                // login; the return skips the failure pingback below.
                if ("A00000".equals(code)) {
                    PingbackSender.sendPingback(secondaryType, 4, 0, code);
                    ActionReporter.reportSuccess("");
                    String authCookie = JsonParamUtils.getString(data, "authcookie");
                    loginWithAuthCookie(authCookie, deviceKey, callback);
                    return;
                } else if ("P01118".equals(code)) {
                    // P01118 stores the returned token as the master device and P02040 applies the
                    // region, defaulting to 86; both still fall through to the failure pingback
                    // and onFailed.
                    LoginManager.getInstance().setMasterDevice(JsonParamUtils.getString(data, "token"));
                } else if ("P02040".equals(code)) {
                    PhoneRegionHelper.applyRegion(data, LoginManager.getInstance().getRegion(), "86");
                }
                PingbackSender.sendPingback(secondaryType, 4, 1, code);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object error) {
                callback.onNetworkError();
                NetworkErrorLogger.logError("", error, "silent_login.action");
                // A socket timeout sends pingback status 8 and any other failure 1, for example
                // (type, 4, 8, "") after a timeout.
                int code = error instanceof SocketTimeoutException ? 8 : 1;
                PingbackSender.sendPingback(secondaryType, 4, code, "");
            }
        });
        PassportSession.getVerifyApi().execute(request);
    }
}
