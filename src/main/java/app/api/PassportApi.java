package app.api;

import com.iqiyi.passportsdk.mdevice.ModifyPwdCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app.login4.InspectDetail;
import app2.PassportSession;

/**
 * The passport's verification session, and the requests of its phone, password and device pages.
 * The pages hand each other the tokens, flags and the login entry through it while a phone is
 * bound or changed, a password is set, reset or changed, or a device or a finger login is
 * verified. Every request answers through the callback that it is given: a "A00000" code is a
 * success, any other code a failure with the server's message, no answer a network error.
 */
public class PassportApi {

    /** The passport server's request paths are below this. */
    public static final String BASE_URL = "https://passport.example/apis/";

    private static final PassportApi INSTANCE = new PassportApi();

    public static PassportApi getInstance() {
        return INSTANCE;
    }

    /** The same session under the name that the phone pages use. */
    public static PassportApi getApi() {
        return INSTANCE;
    }

    /**
     * Where the password change was started: 1 sms, 2 password, 3 mail login, 4 logged in, 5 none.
     * The bind-phone page skips its phone check on a status of 5, so status starts at 0 until a
     * change is started.
     */
    public static class LoginInfo {
        public int type = 5;
        public int loginType = 5;
        public int status;
    }

    private final LoginInfo loginInfo = new LoginInfo();
    private ModifyPwdCall modifyPwdCall = ModifyPwdCall.create(5);
    private int verifyScene;
    private int multiAccountState;

    private InspectDetail inspectDetail;
    private Object inspectExtra;
    private String inspectToken;
    private String pendingToken;
    private String authToken;
    private String securityToken;
    private String verifyToken;
    private String slideToken;
    private String secureToken;
    private String extraToken;
    private String deviceToken;
    private String loginToken;
    private String smsCode;
    private String verifyPhone;
    private String verifyEmail;
    private String verifyFlag;
    private String mainDeviceFlag;
    private String fingerToken;
    private String fingerResponse;
    /** The last answer of the finger login queries: its uid, keys and state. */
    private JSONObject fingerInfo = new JSONObject();

    // The login entry and the password change.

    public void setModifyPwdCall(ModifyPwdCall call) {
        modifyPwdCall = call;
        loginInfo.type = loginInfo.loginType = loginInfo.status = call.code;
    }

    public void setModifyPwdTrigger(int code) {
        setModifyPwdCall(ModifyPwdCall.create(code));
    }

    public void sendModifyPwd(ModifyPwdCall call) {
        setModifyPwdCall(call);
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public LoginInfo getLastLoginInfo() {
        return loginInfo;
    }

    public LoginInfo getLoginEntry() {
        return loginInfo;
    }

    public void setVerifyScene(int scene) {
        verifyScene = scene;
    }

    public int getVerifyLevel() {
        return verifyScene;
    }

    public int getVerifyType() {
        return verifyScene;
    }

    public int getLoginType() {
        return verifyScene;
    }

    public void setMultiAccountState(int state) {
        multiAccountState = state;
    }

    // The safety inspection.

    public void setInspectDetail(InspectDetail detail) {
        inspectDetail = detail;
    }

    public void setInspectExtra(Object extra) {
        inspectExtra = extra;
    }

    public void setInspectToken(String token) {
        inspectToken = token;
    }

    public String getToken() {
        return inspectToken;
    }

    public String getInspectToken() {
        return inspectToken;
    }

    /**
     * The inspection's counterpart of the verify type that the verify center's SMS request takes
     * beside the token: the check type that its init reply chose, "" before the reply.
     */
    public String getInspectSerial() {
        return inspectDetail == null || inspectDetail.getCaptchaType() == null ? "" : inspectDetail.getCaptchaType();
    }

    public void setPendingToken(String token) {
        pendingToken = token;
    }

    public void setAuthToken(String token) {
        authToken = token;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setSecurityToken(String token) {
        securityToken = token;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setVerifyToken(String token) {
        verifyToken = token;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setSlideResultToken(String token) {
        slideToken = token;
    }

    public String getSlideToken() {
        return slideToken;
    }

    public void setSecureToken(String token) {
        secureToken = token;
    }

    public String getSecret() {
        return secureToken;
    }

    public void setExtraToken(String token) {
        extraToken = token;
    }

    public void setDeviceToken(String token) {
        deviceToken = token;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    /** The token of the last login, kept for binding a phone to that account. */
    public void saveToken(String token) {
        loginToken = token;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setVerifyPhone(String phone) {
        verifyPhone = phone;
    }

    public String getVerifyPhone() {
        return verifyPhone;
    }

    /** The phone that the verify pages stored, which a bind without a phone of its own uses. */
    public String getPhoneNumber() {
        return verifyPhone;
    }

    public void setVerifyEmail(String email) {
        verifyEmail = email;
    }

    public String getUserEmail() {
        return verifyEmail;
    }

    public String getVerifyFlag() {
        return verifyFlag;
    }

    public String getPtid() {
        return PassportSession.getLoginApi().getPtid();
    }

    public String getAuthCookie() {
        return PassportSession.getLoginApi().getAuthCookie();
    }

    // The main device.

    public void setMdeviceFlag(String flag) {
        mainDeviceFlag = flag;
    }

    public void setPrimaryDeviceFlag(String flag) {
        mainDeviceFlag = flag;
    }

    public String getMainDeviceFlag() {
        return mainDeviceFlag;
    }

    public String getMdeviceStatus() {
        return mainDeviceFlag;
    }

    public String getPlatformFlag() {
        return mainDeviceFlag;
    }

    // The finger login.

    public void setFingerToken(String token) {
        fingerToken = token;
    }

    public String getDeviceInfo() {
        return fingerToken;
    }

    public void saveFingerResponse(String response) {
        fingerResponse = response;
    }

    public String getSecureKey() {
        return fingerResponse;
    }

    public String getDeviceKey() {
        return fingerInfo.optString("device_key");
    }

    public String getEncryptedId() {
        return fingerInfo.optString("encrypted_id");
    }

    public String getExtendedUid() {
        return fingerInfo.optString("uid");
    }

    public boolean isFingerEnabled() {
        return fingerInfo.optInt("finger_status") == 1;
    }

    public boolean needSmsVerify() {
        return fingerInfo.optInt("need_sms") == 1;
    }

    public void queryFingerLogin(ActionCallback2 callback) {
        fetchFingerInfo("finger/query_login.action", callback);
    }

    public void checkFingerLoginState(ActionCallback2 callback) {
        fetchFingerInfo("finger/check_login.action", callback);
    }

    /** Reports whether finger login is on (1) or off (2) on this device. */
    public void reportFingerStatus(int status, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("finger_status", String.valueOf(status));
        post("finger/report_status.action", params, new ActionResultCallback(callback));
    }

    private void fetchFingerInfo(String path, final ActionCallback2 callback) {
        post(path, params(), new ActionResultCallback(callback) {
            @Override
            public void onSuccess(JSONObject response) {
                if ("A00000".equals(response.optString("code")) && response.optJSONObject("data") != null) {
                    fingerInfo = response.optJSONObject("data");
                }
                super.onSuccess(response);
            }
        });
    }

    // Sms codes.

    public void sendSmsCode(int requestType, String phone, String areaCode, SimpleCallback callback) {
        requestSmsCode(requestType, phone, areaCode, callback);
    }

    public void requestSmsCode(int requestType, String phone, String areaCode, SimpleCallback callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        post("phone/secure_send_cellphone_authcode.action", params, new SmsResultCallback(callback));
    }

    public void requestSmsCode(String areaCode, String token, String phone, int requestType, SimpleCallback callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        params.put("token", token);
        post("phone/secure_send_cellphone_authcode.action", params, new SmsResultCallback(callback));
    }

    private Map<String, String> smsParams(int requestType, String phone, String areaCode) {
        Map<String, String> params = params();
        params.put("requestType", String.valueOf(requestType));
        params.put("cellphoneNumber", phone);
        params.put("area_code", areaCode);
        return params;
    }

    public void requestSmsCodeWithToken(int requestType, String phone, String areaCode, String token, SimpleCallback callback) {
        requestSmsCode(areaCode, token, phone, requestType, callback);
    }

    public void requestSmsCode(String areaCode, String token, String phone, int requestType, ActionCallback2 callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        params.put("token", token);
        post("phone/secure_send_cellphone_authcode.action", params, new ActionResultCallback(callback));
    }

    /** The code for a phone other than the account's own, with the account's area code beside. */
    public void requestSmsCodeForPhone(int requestType, String phone, String currentAreaCode, String areaCode, SimpleCallback callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        params.put("current_area_code", currentAreaCode);
        post("phone/secure_send_cellphone_authcode.action", params, new SmsResultCallback(callback));
    }

    public void sendVcode(int requestType, String phone, String areaCode, SimpleCallback callback) {
        requestSmsCode(requestType, phone, areaCode, callback);
    }

    public void sendVerifyCode(int requestType, String phone, String areaCode, SimpleCallback callback) {
        requestSmsCode(requestType, phone, areaCode, callback);
    }

    public void sendVerifyCodeWithFlag(int requestType, String phone, String areaCode, String cookie, SimpleCallback callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        params.put("authcookie", cookie);
        post("phone/secure_send_cellphone_authcode.action", params, new SmsResultCallback(callback));
    }

    /** Checks the sms code that was sent; a right code is kept for the registration. */
    public void verifySmsToken(int requestType, String phone, String areaCode, final String code, SimpleCallback callback) {
        Map<String, String> params = smsParams(requestType, phone, areaCode);
        params.put("authCode", code);
        post("phone/verify_authcode.action", params, new SmsResultCallback(callback) {
            @Override
            public void onSuccess(JSONObject response) {
                if ("A00000".equals(response.optString("code"))) {
                    smsCode = code;
                }
                super.onSuccess(response);
            }
        });
    }

    // Phones.

    // The phone binding's four callbacks: a request registers its callback in one of them, and its
    // answer goes to the callback that is registered there when it comes, so a cleared one drops it.
    private static final int PHONE = 0;
    private static final int SMS = 1;
    private static final int BIND = 2;
    private static final int TOKEN = 3;
    private final ActionCallback2[] phoneBindCallbacks = new ActionCallback2[4];

    public void setPhoneCallback(ActionCallback2 callback) {
        phoneBindCallbacks[PHONE] = callback;
    }

    public void setSmsCallback(ActionCallback2 callback) {
        phoneBindCallbacks[SMS] = callback;
    }

    public void setBindCallback(ActionCallback2 callback) {
        phoneBindCallbacks[BIND] = callback;
    }

    public void setTokenCallback(ActionCallback2 callback) {
        phoneBindCallbacks[TOKEN] = callback;
    }

    private void postPhoneBind(String path, Map<String, String> params, int slot, ActionCallback2 callback) {
        phoneBindCallbacks[slot] = callback;
        post(path, params, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response) {
                new ActionResultCallback(phoneBindCallbacks[slot]).onSuccess(response);
            }

            @Override
            public void onFailed(Object error) {
                new ActionResultCallback(phoneBindCallbacks[slot]).onFailed(error);
            }
        });
    }

    private Map<String, String> phoneParams(String phone, String authCode, String token, String verifyType, boolean mobileLogin) {
        Map<String, String> params = params();
        params.put("cellphoneNumber", phone);
        params.put("authCode", authCode);
        params.put("token", token);
        params.put("verifyType", verifyType);
        params.put("mobile_login", mobileLogin ? "1" : "0");
        return params;
    }

    public void bindAndLogin(String phone, String authCode, String token, String verifyType, boolean login, boolean mobileLogin, ActionCallback2 callback) {
        Map<String, String> params = phoneParams(phone, authCode, token, verifyType, mobileLogin);
        params.put("login", login ? "1" : "0");
        postPhoneBind("phone/bind_phone.action", params, BIND, callback);
    }

    public void bindPhoneCode(String phone, String authCode, String token, String verifyType, boolean mobileLogin, ActionCallback2 callback) {
        postPhoneBind("phone/bind_phone.action", phoneParams(phone, authCode, token, verifyType, mobileLogin), BIND, callback);
    }

    public void bindPhone(boolean loginFlag, String phone, String authCode, String token, String verifyType, String password, boolean mobileLogin, ActionCallback2 callback) {
        Map<String, String> params = phoneParams(phone, authCode, token, verifyType, mobileLogin);
        params.put("login", loginFlag ? "1" : "0");
        params.put("passwd", password);
        postPhoneBind("phone/bind_phone.action", params, BIND, callback);
    }

    public void sendSmsCode(String token, int requestType, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("token", token);
        params.put("requestType", String.valueOf(requestType));
        postPhoneBind("phone/secure_send_cellphone_authcode.action", params, SMS, callback);
    }

    public void bindPhoneWithToken(String oldPhone, String phone, String token, String authCode, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("old_cellphoneNumber", oldPhone);
        params.put("cellphoneNumber", phone);
        params.put("token", token);
        params.put("authCode", authCode);
        postPhoneBind("phone/bind_phone.action", params, TOKEN, callback);
    }

    public void activatePhoneNumber(String phone, String authCode, String token, String verifyType, boolean verified, ActionCallback2 callback) {
        Map<String, String> params = phoneParams(phone, authCode, token, verifyType, false);
        params.put("has_verify", verified ? "1" : "0");
        postPhoneBind("phone/activate_phone.action", params, PHONE, callback);
    }

    public void loginByPhone(String phone, String authCode, String token, String verifyFlag, boolean phoneLogin, ActionCallback2 callback) {
        postPhoneBind("reglogin/mobile_login.action", phoneParams(phone, authCode, token, verifyFlag, phoneLogin), PHONE, callback);
    }

    public void bindPhone(boolean modifyPwd, String areaCode, String phone, String authCode, String password, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", authCode);
        params.put("passwd", password);
        params.put("modify_pwd", modifyPwd ? "1" : "0");
        post("phone/bind_phone.action", params, new ActionResultCallback(callback));
    }

    public void bindPhone(String token, String verifyToken, String phone, String areaCode, String password, int requestType, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("token", token);
        params.put("verify_token", verifyToken);
        params.put("cellphoneNumber", phone);
        params.put("area_code", areaCode);
        params.put("passwd", password);
        params.put("requestType", String.valueOf(requestType));
        post("phone/bind_phone.action", params, new ActionResultCallback(callback));
    }

    public void bindPhoneNumber(String authCookie, String phone, String areaCode, String authCode, String token, int requestType, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("authcookie", authCookie);
        params.put("cellphoneNumber", phone);
        params.put("area_code", areaCode);
        params.put("authCode", authCode);
        params.put("token", token);
        params.put("requestType", String.valueOf(requestType));
        post("phone/bind_phone.action", params, new ActionResultCallback(callback));
    }

    public void bindPhoneAndLogin(String areaCode, String phone, String authCode, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("authCode", authCode);
        post("phone/bind_phone_login.action", params, new ActionResultCallback(callback));
    }

    public void changePhoneWithToken(String areaCode, String phone, String token, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("area_code", areaCode);
        params.put("cellphoneNumber", phone);
        params.put("token", token);
        post("phone/replace_phone.action", params, new ActionResultCallback(callback));
    }

    public void register(String phone, String authCode, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("cellphoneNumber", phone);
        params.put("authCode", authCode);
        post("user/register.action", params, new ActionResultCallback(callback));
    }

    // Passwords.

    public void setPassword(String password, boolean modify, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("passwd", password);
        params.put("modify", modify ? "1" : "0");
        post("user/set_passwd.action", params, new ActionResultCallback(callback));
    }

    public void modifyPwd(String password, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("newpass", password);
        post("user/modify_passwd.action", params, new ActionResultCallback(callback));
    }

    public void modifyPwdWithToken(String password, String token, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("newpass", password);
        params.put("token", token);
        post("user/modify_passwd.action", params, new ActionResultCallback(callback));
    }

    public void resetPwdByPhone(String phone, String password, String authCookie, int requestType, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("cellphoneNumber", phone);
        params.put("newpass", password);
        params.put("authcookie", authCookie);
        params.put("requestType", String.valueOf(requestType));
        post("user/reset_passwd.action", params, new ActionResultCallback(callback));
    }

    public void resetPwdByAccount(String phone, String account, String authCookie, String password, int requestType, ActionCallback2 callback) {
        Map<String, String> params = params();
        params.put("cellphoneNumber", phone);
        params.put("account", account);
        params.put("authcookie", authCookie);
        params.put("newpass", password);
        params.put("requestType", String.valueOf(requestType));
        post("user/reset_passwd.action", params, new ActionResultCallback(callback));
    }

    // The passport SDK's own requests of the mail pages.

    public static String sendVerifyEmail2(String email, HttpCallback<Void> callback) {
        return app.passport2.PassportApi.sendVerifyEmail2(email, callback);
    }

    public static void verifyCenterSendEmailCode2(String email, String sessionToken, ActionCallback2 callback) {
        app.passport2.PassportApi.verifyCenterSendEmailCode2(email, sessionToken, callback);
    }

    public static void verifyCenterVerify2(String verifyCode, ActionCallback2 callback) {
        app.passport2.PassportApi.verifyCenterVerify2(verifyCode, callback);
    }

    // Requests.

    /** The session's tokens that every request carries. */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        String cookie = getAuthCookie();
        if (cookie != null) {
            params.put("authcookie", cookie);
        }
        if (verifyToken != null) {
            params.put("verify_token", verifyToken);
        }
        return params;
    }

    private static void post(String path, Map<String, String> params, HttpCallback<JSONObject> callback) {
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .setUrl(BASE_URL + path).setParams(params).setMethod(1).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /** Hands a passport answer on to an ActionCallback2. */
    public static class ActionResultCallback implements HttpCallback<JSONObject> {
        public final ActionCallback2 callback;

        public ActionResultCallback(ActionCallback2 callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (callback == null) {
                return;
            }
            if ("A00000".equals(response.optString("code"))) {
                callback.onSuccess();
            } else {
                callback.onFailed(response.optString("code"), response.optString("msg"));
            }
        }

        @Override
        public void onFailed(Object error) {
            if (callback != null) {
                callback.onNetworkError();
            }
        }
    }

    /** Hands an sms answer on: "P00174" is the sms limit (onError), no answer goes to onValue. */
    public static class SmsResultCallback implements HttpCallback<JSONObject> {
        public final SimpleCallback callback;

        public SmsResultCallback(SimpleCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (callback == null) {
                return;
            }
            String code = response.optString("code");
            if ("A00000".equals(code)) {
                callback.onSuccess();
            } else if ("P00174".equals(code)) {
                callback.onError(code, response.optString("msg"));
            } else {
                callback.onFailed(code, response.optString("msg"));
            }
        }

        @Override
        public void onFailed(Object error) {
            if (callback != null) {
                callback.onValue(error);
            }
        }
    }
}
