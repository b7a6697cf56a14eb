/*
 * Static wrappers around passport web calls. Most methods build an HttpRequest through
 * PassportLauncher2.getPassportApi2(), fill it with cookies, device ids, encoded phone numbers or
 * timestamps read from session helpers, attach a parser or callback, and send it through
 * PassportSession.getVerifyApi(). Many callbacks read the JSON "code" field, treat "A00000" as
 * success and map other codes to onFailed, while transport failures go to onError or
 * onNetworkError. verifyCenterSendSmsV22 and verifyCenterVerify2 share state: the first may store
 * a second token in activity.PassportSession, and the second sends whatever that holds.
 */
package app.passport2;

import com.iqiyi.passportsdk.model.UserBindInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ActionCallback2;
import app.api.ResultCallback;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.util7.ActionReporter;
import app.util7.LogUtil2;
import app.util7.LoginErrorReporter;
import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;
import app2.PassportSession;
import app2.VipUtil;
import com.iqiyi.passportsdk.utils.JsonParamUtils;
import com.iqiyi.passportsdk.utils.LogUtils2;
import com.iqiyi.passportsdk.utils.NameValidator;
import crypto.PhoneEncoder;
import login.LoginManager;
import passport.callback.PassportJsonCallback;
import passport.callback.PassportResultCallback;
import passport.parser.SecureVerifyParser;
import passport.parser.UserBindInfoParser;
import passport.parser.VerifyCenterInitParser;
import telvazo.TelvaZoManager;

/*
     * Passport SDK 业务接口
     *
 */
public class PassportApi {

    // 取消扫码
    public static void cancelAuthFromScan2(final String accessToken) {
        // Nothing is reported back: both success and failure are only logged, so callers cannot
        // learn the outcome.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().cancelAuthFromScan(PassportSession.getLoginApi().getAuthCookie(), accessToken);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                LogUtils2.logFormat("PassportApi", "cancelAuthFromScan : onSuccess : ", response.toString());
            }

            @Override
            public void onFailed(final Object result) {
                LogUtils2.log("PassportApi", "cancelAuthFromScan : onFailed");
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * The login name passes through PhoneEncoder before sending, and the timestamp is in whole
     * seconds: 12345678 ms becomes 12345. The cookie, auth cookie and device id are read at call
     * time.
     */
    public static void checkEnvironment2(final String sAlg, final String loginName, final String psw, final int checkPattern, final HttpCallback<AuthInfo2> callback) {
        HttpRequest<AuthInfo2> request = PassportLauncher2.getPassportApi2()
                .checkEnvironment(VipUtil.getQencryCookie(),
                        "1.1",
                        PhoneEncoder.encode(loginName), sAlg, 1, psw, System.currentTimeMillis() / 1000, checkPattern, PassportSession.getLoginApi().getAuthCookie(), StringUtils2.getDeviceId());
        // SecureVerifyParser turns the response into an AuthInfo2, so the caller's onSuccess
        // receives the parsed object rather than raw JSON.
        request.setParser(new SecureVerifyParser()).setCallback(new HttpCallback<AuthInfo2>() {

            @Override
            public void onSuccess(AuthInfo2 response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailed(Object result) {
                // A first failure triggers one fallback request to the retry endpoint with
                // identical arguments. That request carries the caller's own callback, so a second
                // failure reaches the caller's onFailed and the fallback does not repeat.
                checkEnvironmentRetryDefault(sAlg, loginName, psw, checkPattern, callback); // 降级重试
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * Uses the same arguments and parser as checkEnvironment2 but a different endpoint, with a
     * fresh seconds timestamp. The caller's callback is attached directly, so success and failure
     * both go straight to it.
     */
    public static void checkEnvironmentRetry2(final String sAlg, final String loginName, final String psw, final int checkPattern, final HttpCallback<AuthInfo2> callback) {
        HttpRequest<AuthInfo2> request = PassportLauncher2.getPassportApi2()
                .checkEnvironmentRetry(VipUtil.getQencryCookie(),
                        "1.1",
                        PhoneEncoder.encode(loginName), sAlg, 1, psw, System.currentTimeMillis() / 1000, checkPattern, PassportSession.getLoginApi().getAuthCookie(), StringUtils2.getDeviceId());
        request.setParser(new SecureVerifyParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * Only forwards all arguments unchanged to checkEnvironmentRetry2; the callback parameter is a
     * raw HttpCallback.
     */
    public static void checkEnvironmentRetryDefault(final String sAlg, final String loginName, final String psw, final int checkPattern, final HttpCallback callback) {
        checkEnvironmentRetry2(sAlg, loginName, psw, checkPattern, callback);
    }

    /**
     * Calls checkEnvironment2 with the login name and password both set to empty strings; its
     * fallback retry reuses those same empty values.
     */
    public static void checkEnvironmentDefault(final String sAlg, final int checkPattern, final HttpCallback<AuthInfo2> callback) {
        checkEnvironment2(sAlg, "", "", checkPattern, callback);
    }

    public static void checkUpSmsStatus2(final String authCookie, final String phoneNumber, final String encryLoginName, final String encryUid, final String proTifStr, final HttpCallback<String> callback) {
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().checkUpSmsStatus(authCookie, phoneNumber, encryLoginName, encryUid, proTifStr);
        // Sets the gap between retries of this request to 3000, in whatever unit HttpRequest uses.
        request.setRetryInterval(3000);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                // The code and message are reported to LoginErrorReporter under
                // "up_biz_info.action-check" before any branching, so every parsed response is
                // reported whatever its code.
                String code = JsonParamUtils.readString(response, "code");
                String msg = JsonParamUtils.readString(response, "msg");
                LoginErrorReporter.getInstance().report(code, msg, "up_biz_info.action-check");
                // On "A00000" the caller receives the authCode string from the data object, not
                // the whole response.
                if ("A00000".equals(code)) {
                    JSONObject dataJObj = JsonParamUtils.readObject(response, "data");
                    String authCode = JsonParamUtils.readString(dataJObj, "authCode");
                    if (callback != null) {
                        callback.onSuccess(authCode);
                    }
                }
            }

            @Override
            public void onFailed(final Object result) {
                // Transport failures reach the caller as onFailed(null), so the original failure
                // object is not passed on.
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void deleteSwitchToken2(final String token) {
        // Nothing is reported back: the outcome of deleting the switch token is only logged.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().deleteSwitchToken(token);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                LogUtils2.log("PassportApi", " deleteSwitchToken result is : " + response);
            }

            @Override
            public void onFailed(final Object result) {
                LogUtils2.log("PassportApi", " deleteSwitchToken result is : " + result);
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    // 生成二维码登录token
    public static void genQrLoginToken(final String authCookie, final String token, final String idc, final ResultCallback<String> callback) {
        String tokenNew = token;
        // A token that StringUtils2.isEmpty flags is replaced by "" before the request is built,
        // so the API call always gets a non-null string here.
        if (StringUtils2.isEmpty(token)) {
            tokenNew = "";
        }
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().qrGenLoginToken(authCookie, tokenNew, idc);
        // There are three outcomes. "A00000" passes data.token to onSuccess, any other code passes
        // onFailed(code, msg) after reporting under "gen_login_token.action", and a transport
        // failure gives onError(null). Each call is guarded against a null callback.
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                LogUtil2.log("PassportApi", "genQrloginToken: " + jsonObject);
                String apiCode = JsonParamUtils.readString(jsonObject, "code");
                String apiMsg = JsonParamUtils.readString(jsonObject, "msg");
                LoginErrorReporter.getInstance().report(apiCode, apiMsg, "gen_login_token.action");
                if ("A00000".equals(apiCode)) {
                    String loginToken = JsonParamUtils.readString(JsonParamUtils.readObject(jsonObject, "data"), "token");
                    if (callback != null) {
                        callback.onSuccess(loginToken);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(apiCode, apiMsg);
                    }
                }
            }

            @Override
            public void onFailed(final Object result) {
                LogUtil2.log("PassportApi", String.valueOf(result));
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static String getBindInfo2(final HttpCallback<UserBindInfo> callback) {
        // UserBindInfoParser turns the response into a UserBindInfo for the caller's callback. The
        // method itself returns only the request URL, read after the request has been handed off
        // for sending.
        final HttpRequest<UserBindInfo> request = PassportLauncher2.getPassportApi2().getBindInfo(VipUtil.getQencryCookie());
        request.setParser(new UserBindInfoParser());
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
        return request.getUrl();
    }

    public static void getUpSmsInfo2(final int code, final String loginName, final String encryptedCode, final String nonce, final HttpCallback<JSONObject> callback) {
        String appId = "";
        // appId stays empty unless LoginManager reports the device as registered.
        if (LoginManager.getInstance().isDeviceRegistered()) appId = LoginManager.getInstance().getAppId();
        String oPenCookie = "";
        // The encrypted cookie is sent only when SwitchLoginHelper.records has entries; otherwise
        // an empty string goes out in its place.
        if (!SwitchLoginHelper.records.isEmpty()) oPenCookie = VipUtil.getQencryCookie();

        // The int code is sent as its decimal string, for example 86 becomes "86", and the login
        // name is encoded with PhoneEncoder.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().getUpSmsInfo("" + code, PhoneEncoder.encode(loginName), encryptedCode, "1", appId, oPenCookie, nonce);
        // Allows one retry for this request, counted as HttpRequest defines retries. The raw JSON
        // goes to the caller's callback without any code check.
        request.setRetryCount(1);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void qrIsTokenLogin2(final String idc, final ResultCallback<String> callback) {
        // The idc argument is the only request parameter; no cookie is added here.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().qrIsTokenLogin(idc);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                LogUtil2.log("PassportApi", "isQrTokenLogin " + jsonObject);
                String apiCode = JsonParamUtils.readString(jsonObject, "code");
                String apiMsg = JsonParamUtils.readString(jsonObject, "msg");
                LoginErrorReporter.getInstance().report(apiCode, apiMsg, "is_token_login.action");
                // On "A00000", ActionReporter is called with an empty string before
                // data.authcookie is handed to onSuccess. Other codes go to onFailed(code, msg)
                // after reporting under "is_token_login.action", and transport failures go to
                // onError(null).
                if ("A00000".equals(apiCode)) {
                    ActionReporter.report("");
                    String loginCookie = JsonParamUtils.readString(JsonParamUtils.readObject(jsonObject, "data"), "authcookie");
                    if (callback != null) {
                        callback.onSuccess(loginCookie);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(apiCode, apiMsg);
                    }
                }
            }

            @Override
            public void onFailed(final Object result) {
                LogUtil2.log("PassportApi", String.valueOf(result));
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * Adapts the three-way ResultCallback to an HttpCallback. The token argument is sent as the
     * idc of qrIsTokenLogin2. Success passes the login cookie, an API failure passes a message
     * string, and a transport error passes null to onFailed.
     */
    public static void qrIsTokenLoginSimple(String token, HttpCallback<String> callback) {
        qrIsTokenLogin2(token, new ResultCallback<String>() {
            @Override
            public void onSuccess(String loginCookie) {
                if (callback != null) {
                    callback.onSuccess(loginCookie);
                }
            }

            @Override
            public void onFailed(String apiCode, String apiMsg) {
                // For "P01006" the code itself replaces the message, so a caller can detect that
                // case by comparing the failure value with "P01006". Every other code passes the
                // server's msg, which may be null.
                if ("P01006".equals(apiCode)) {
                    apiMsg = "P01006";
                }
                if (callback != null) {
                    callback.onFailed(apiMsg);
                }
            }

            @Override
            public void onError(final Throwable t) {
                if (callback != null) {
                    callback.onFailed(null);
                }
            }
        });
    }

    public static void genQrLoginTokenSimple(final String authCookie, final String token, final String idc, final HttpCallback<String> callback) {
        // Uses the same adaptation as qrIsTokenLoginSimple but with no code override: an API
        // failure passes apiMsg. onError forwards its Throwable, which genQrLoginToken always
        // supplies as null.
        genQrLoginToken(authCookie, token, idc, new ResultCallback<String>() {
            @Override
            public void onSuccess(String loginToken) {
                if (callback != null) {
                    callback.onSuccess(loginToken);
                }
            }

            @Override
            public void onFailed(String apiCode, String apiMsg) {
                if (callback != null) {
                    callback.onFailed(apiMsg);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (callback != null) {
                    callback.onFailed(t);
                }
            }
        });
    }

    public static void loginBySwitchToken2(final String switchToken, final ResultCallback<String> callback) {
        // The switch token is the only argument; no cookie is attached by this method.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().loginBySwitchToken(switchToken);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject response) {
                LogUtils2.log("PassportApi", " loginBySwitchToken result is : " + response);
                String apiCode = JsonParamUtils.readString(response, "code");
                String apiMsg = JsonParamUtils.readString(response, "msg");
                // The code and message are reported under "device_otp_login.action" before
                // branching. "A00000" yields data.authcookie through onSuccess.
                LoginErrorReporter.getInstance().report(apiCode, apiMsg, "device_otp_login.action");
                if ("A00000".equals(apiCode)) {
                    String loginCookie = JsonParamUtils.readString(JsonParamUtils.readObject(response, "data"), "authcookie");
                    if (callback != null) {
                        callback.onSuccess(loginCookie);
                    }
                } else {
                    // For "P00950", the data object is handed to TelvaZoManager before the
                    // caller's onFailed runs, so that handler always sees the result first.
                    if ("P00950".equals(apiCode)) {
                        JSONObject data = JsonParamUtils.readObject(response, "data");
                        TelvaZoManager.INSTANCE.handleResult(apiCode, data);
                    }
                    if (callback != null) {
                        callback.onFailed(apiCode, apiMsg);
                    }
                }
            }

            @Override
            public void onFailed(final Object result) {
                // A transport failure reaches the caller as onError(null), with no failure detail.
                if (callback != null) {
                    callback.onError(null);
                }
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void qrTokenLoginConfirm2(final String qrcode, final String qrcodeValidateCode, final HttpCallback<Void> callback) {
        // Sends the QR code, the encrypted cookie from VipUtil and the validation code.
        // Interpreting the JSON reply for the Void callback is left to PassportJsonCallback.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().qrTokenLoginConfirm(qrcode, VipUtil.getQencryCookie(), qrcodeValidateCode);
        request.setCallback(new PassportJsonCallback(callback, "", "", ""));
        PassportSession.getVerifyApi().sendRequest(request);
    }


    public static void getAccountNum2(final HttpCallback<JSONObject> callback) {
        String authCookie = VipUtil.getQencryCookie();
        // Without an encrypted cookie, no request is sent. The callback, if given, gets
        // onFailed(null) at once on the calling thread.
        if (StringUtils2.isEmpty(authCookie)) {
            if (callback != null) callback.onFailed(null);
            return;
        }
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().getAccountNum(authCookie);
        // The caller's callback receives the raw JSON; no code is checked here.
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static String sendVerifyEmail2(final String email, final HttpCallback<Void> callback) {
        String authCookie = "";
        // A logged-out session sends an empty cookie instead of skipping the request, so the email
        // is still sent.
        if (PassportSession.isLoggedIn()) authCookie = VipUtil.getQencryCookie();
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().sendVerifyEmail(16, authCookie, email);
        request.setCallback(new PassportJsonCallback(callback));
        PassportSession.getVerifyApi().sendRequest(request);

        // Returns the request URL; the result arrives only through PassportJsonCallback.
        return request.getUrl();
    }

    public static void verifyCenterInit2(final String phoneNumber, final String areacode, final HttpCallback<InspectDetail> callback) {
        // This timestamp stays in milliseconds, unlike the seconds value used by
        // checkEnvironment2.
        long timestamp = System.currentTimeMillis();
        String password = "";
        JSONObject json = new JSONObject();
        // The encoded phone number and area code are packed into one JSON string, such as
        // {"cellphoneNumber":"<encoded>","areaCode":"86"}, and sent as the parameter named
        // password. If a JSONException occurs it is logged, and the empty string is sent instead.
        try {
            json.put("cellphoneNumber", PhoneEncoder.encode(phoneNumber));
            json.put("areaCode", areacode);
            password = json.toString();
        } catch (JSONException e) {
            LogUtils2.logFormat("PassportApi", "verifyCenterInit:%s", e.getMessage());
        }
        String deviceId = StringUtils2.getDeviceId();
        String authCookie = PassportSession.getLoginApi().getAuthCookie();
        // ptid comes from activity.PassportSession, a different class from the imported
        // app2.PassportSession that supplies the auth cookie and app context.
        String ptid = activity.PassportSession.getInstance().getPtid();
        String qyid = StringUtils2.getQyId(PassportSession.getAppContext());
        HttpRequest<InspectDetail> request = PassportLauncher2.getPassportApi2()
                .verifyCenterInit(
                        timestamp, password, deviceId, authCookie,
                        "android_native", ptid, qyid);
        // VerifyCenterInitParser turns the reply into an InspectDetail for the caller's callback.
        request.setParser(new VerifyCenterInitParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void verifyCenterSendEmailCode2(final String email, final String sessionToken, final ActionCallback2 callback) {
        long timestamp = System.currentTimeMillis();
        String deviceId = StringUtils2.getDeviceId();
        String authCookie = PassportSession.getLoginApi().getAuthCookie();
        String qyid = StringUtils2.getQyId(PassportSession.getAppContext());
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().verifyCenterSendEmailCode(
                timestamp, deviceId, authCookie, email, sessionToken, qyid, "android_native");
        // A new header map carrying only a User-Agent from NameValidator is set on this request.
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", NameValidator.getUserAgent());
        request.setHeaders(headers);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                String code = response.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    String msg = response.optString("msg");
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(Object result) {
                callback.onNetworkError();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void verifyCenterSendSmsV22(final String phoneNumber,
                                              final String bizType,
                                              final String token,
                                              final String areaCode,
                                              final PassportResultCallback callback) {
        // The callback is used without null checks, so callers must pass one. The timestamp is in
        // milliseconds.
        long timestamp = System.currentTimeMillis();
        String cellphoneNumber = "";
        JSONObject json = new JSONObject();
        // Uses the same JSON packing as verifyCenterInit2. If a JSONException occurs it is logged,
        // and the empty string is sent as the cellphone value.
        try {
            json.put("cellphoneNumber", PhoneEncoder.encode(phoneNumber));
            json.put("areaCode", areaCode);
            cellphoneNumber = json.toString();
        } catch (JSONException e) {
            LogUtils2.logFormat("PassportApi", "verifyCenterSendSmsV2:%s", e.getMessage());
        }

        String deviceId = StringUtils2.getDeviceId();
        String authCookie = PassportSession.getLoginApi().getAuthCookie();
        String qyid = StringUtils2.getQyId(PassportSession.getAppContext());

        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().verifyCenterSendSmsV2(
                timestamp, deviceId, authCookie, bizType, token, qyid, "android_native", cellphoneNumber);
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                String msg = JsonParamUtils.readString(jsonObject, "msg");

                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else if ("B00023".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data != null) {
                        if (data.has("secondToken")) {
                            String secondToken = data.optString("secondToken");
                            if (!StringUtils2.isEmpty(secondToken)) {
                                activity.PassportSession.getInstance().setSecondToken(secondToken);

                                callback.onResult(code, msg);
                                return;
                            }
                        }
                    }
                    callback.onFailed(code, msg);
                } else {
                    callback.onFailed(code, msg);
                }
            }

            @Override
            public void onFailed(final Object result) {
                callback.onNetworkError();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void verifyCenterVerify2(final String verifyCode,
                                           final ActionCallback2 callback) {
        long timestamp = System.currentTimeMillis();
        String deviceId = StringUtils2.getDeviceId();
        // The user id comes from VipUtil; the verify code is sent together with the ptid and qyid
        // read below.
        String userId = VipUtil.getUserId2();
        String authCookie = PassportSession.getLoginApi().getAuthCookie();

        String ptid = activity.PassportSession.getInstance().getPtid();
        // This reads the second token that verifyCenterSendSmsV22 stored, or whatever value
        // activity.PassportSession currently holds.
        String secondToken = activity.PassportSession.getInstance().getSecondToken();
        String qyid = StringUtils2.getQyId(PassportSession.getAppContext());

        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().verifyCenterVerify(
                timestamp, deviceId, userId, verifyCode, authCookie, "android_native",
                ptid,
                secondToken,
                qyid);

        // The callback is used without a null check. It uses the same mapping as
        // verifyCenterSendEmailCode2: "A00000" gives onSuccess, other codes give onFailed with the
        // message, and transport failures give onNetworkError.
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                String code = jsonObject.optString("code");
                if ("A00000".equals(code)) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(code, jsonObject.optString("msg"));
                }
            }

            @Override
            public void onFailed(final Object result) {
                callback.onNetworkError();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static String verifyStrangeLogin2(final ActionCallback2 callback) {
        String cookie = VipUtil.getQencryCookie();
        // The encrypted cookie is read at call time and sent with fixed "ablogin" and "1"
        // arguments.
        HttpRequest<JSONObject> request = PassportLauncher2.getPassportApi2().verifyStrangeLogin("ablogin", cookie, "1");
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(final JSONObject jsonObject) {
                if (jsonObject != null) {
                    String code = jsonObject.optString("code");
                    if ("A00000".equals(code)) {
                        if (jsonObject.has("data")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                if (data.has("ablogin")) {
                                    int abloginFlag = data.optInt("ablogin", -1);
                                    // onSuccess fires only when code is "A00000" and data.ablogin
                                    // is 1 or 2. Any other outcome, including the -1 default that
                                    // optInt returns for a missing or non-numeric value, calls
                                    // nothing, and transport failures are only logged.
                                    if (abloginFlag == 1 || abloginFlag == 2) {
                                        callback.onSuccess();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailed(Object result) {
                LogUtils2.log("PassportApi", "verifyStrangeLogin failed");
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
        return request.getUrl();
    }
}
