/*
 * Static wrappers that issue the passport's device-lock, trusted-device, online-device and
 * SMS-code requests. Each builds a request from IMdeviceApi or the passport API with the encrypted
 * auth cookie from VipUtil.getQencryCookie. It wires the caller's callback in directly, behind a
 * parser, or behind an adapter that inspects the response code, and sends the request through
 * PassportSession.getVerifyApi(). Results reach the caller only through those callbacks;
 * getDeviceProtectStatus also returns the request URL.
 */
package com.iqiyi.passportsdk.mdevice;

import androidx.annotation.Keep;

import app.callback4.HttpCallback;
import app.callback4.HttpRequest;

import app.login4.AuthInfo2;

import app.util7.StringUtils2;
import app.util7.SwitchLoginHelper;

import app2.PassportSession;
import app2.VipUtil;


import com.iqiyi.passportsdk.mdevice.model.MdeviceInfoNew;
import com.iqiyi.passportsdk.mdevice.model.OnlineDeviceInfoNew;
import com.iqiyi.passportsdk.utils.JsonParamUtils;

import deviceinfo.MdeviceInfoParser;
import deviceinfo.OnlineDeviceInfoParser;

import passport.mdevice.MdeviceCallback;

import crypto.PhoneEncoder;

import org.json.JSONObject;

@Keep
public class MdeviceApiNew {
    /**
     * requestType values sent to the server. kickDevice and deleteDevice send KICK and
     * DELETE_TRUST themselves, and the other methods with a requestType parameter take it from the
     * caller.
     */
    public static final int SMS_REQUEST_TYPE_MODIFY = 25;
    public static final int SMS_REQUEST_TYPE_ADD = 24;
    public static final int SMS_REQUEST_TYPE_KICK = 28;
    public static final int SMS_REQUEST_TYPE_DELETE_TRUST = 29;
    public static final int SMS_REQUEST_TYPE_DELETE = 52;

    private MdeviceApiNew() {
    }

    /**
     * Uses the ppdevice/ getMdeviceInfoNew call; MdeviceInfoParser turns the reply into
     * MdeviceInfoNew before the callback sees it.
     */
    public static void getMdeviceInfo(final HttpCallback<MdeviceInfoNew> callback) {
        HttpRequest<MdeviceInfoNew> request = PassportSession.getService(IMdeviceApi.class).getMdeviceInfoNew(VipUtil.getQencryCookie());
        request.setParser(new MdeviceInfoParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void setMdevice(final int requestType,
                                  String area_code, String authCode, String cellphoneNumber, final HttpCallback<JSONObject> callback) {
        // The phone number is normalised by StringUtils2.formatPhoneNumber before sending;
        // area_code and authCode go out unchanged, with serviceId fixed at 1.
        cellphoneNumber = StringUtils2.formatPhoneNumber(cellphoneNumber);
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).setMdeviceNew(VipUtil.getQencryCookie(),
                requestType, 1, area_code, authCode, cellphoneNumber);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }
    public static void unbindMdevice(final int requestType,
                                  String area_code, String authCode, String cellphoneNumber, final HttpCallback<JSONObject> callback) {
        // Same argument handling as setMdevice, against the unbind endpoint.
        cellphoneNumber = StringUtils2.formatPhoneNumber(cellphoneNumber);
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).unbindMdeviceNew(VipUtil.getQencryCookie(),
                requestType, 1, area_code, authCode, cellphoneNumber);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * No phone formatting or SMS code here: only the cookie, the device id and its agent type
     * string.
     */
    public static void addTrustDevice(String qyid, String addAgentType, final HttpCallback<JSONObject> callback) {
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).
                addTrustDevice(VipUtil.getQencryCookie(), qyid, addAgentType);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }



    public static void deleteDevice(String delQyid, String smsCode, String cellphoneNumber, String auth_area_code, final HttpCallback<JSONObject> callback) {
        cellphoneNumber = StringUtils2.formatPhoneNumber(cellphoneNumber);
        // The wrapper's order (device id, SMS code, phone, area code) is rearranged to the
        // interface's positional order, ending with the SMS code as authCode.
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).deleteDeviceNew(1, SMS_REQUEST_TYPE_DELETE_TRUST, VipUtil.getQencryCookie(), delQyid, auth_area_code, cellphoneNumber, smsCode);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static String getDeviceProtectStatus(final HttpCallback<String> callback) {
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).getDeviceProtectStatus(VipUtil.getQencryCookie());
        // An adapter turns the raw JSON into a status string. For example, {code:A00000,
        // data:{status:...}} yields onSuccess with that status. {code:A00000} without data yields
        // onFailed with result.opt("msg"), which is null when msg is absent, and any other code
        // also yields onFailed with msg.
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    JSONObject dataObj = result.optJSONObject("data");
                    if (dataObj != null) {
                        // optString gives an empty string if data has no status, which still
                        // counts as success.
                        callback.onSuccess(dataObj.optString("status"));
                        return;
                    }
                }
                callback.onFailed(result.opt("msg"));
            }

            @Override
            public void onFailed(Object error) {
                // Transport failures pass through with the original error object.
                callback.onFailed(error);
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
        // The URL is read after sendRequest; the status itself reaches only the callback.
        return request.getUrl();
    }

    public static void getOnlineDevice(final HttpCallback<OnlineDeviceInfoNew> callback) {
        // A default OnlineDeviceInfoParser converts the reply to OnlineDeviceInfoNew.
        HttpRequest<OnlineDeviceInfoNew> request = PassportSession.getService(IMdeviceApi.class).getOnlineDevice(VipUtil.getQencryCookie());
        request.setParser(new OnlineDeviceInfoParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void getOnlineDeviceDetail(String qyid, final HttpCallback<OnlineDeviceInfoNew> callback) {
        // show_playing_device is always 1 here, and the reply is parsed like getOnlineDevice's.
        HttpRequest<OnlineDeviceInfoNew> request = PassportSession.getService(IMdeviceApi.class).getOnlineDetail(VipUtil.getQencryCookie(), qyid, 1);
        request.setParser(new OnlineDeviceInfoParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void getOnlineTrust(final HttpCallback<JSONObject> callback) {
        // The reply goes to the caller unparsed.
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).getOnlineTrust(VipUtil.getQencryCookie());
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void kickDevice(String qyid, int agent_type,
                                  String smsCode, String cellphoneNumber, String auth_area_code, final HttpCallback<JSONObject> callback) {
        cellphoneNumber = StringUtils2.formatPhoneNumber(cellphoneNumber);
        // requestType is fixed to SMS_REQUEST_TYPE_KICK and serviceId to 1. The phone is formatted
        // first, and the SMS code goes last as authCode.
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).kickDevice(1, SMS_REQUEST_TYPE_KICK, VipUtil.getQencryCookie(), qyid, agent_type, auth_area_code, cellphoneNumber, smsCode);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void closeDeviceProtect(final HttpCallback<JSONObject> callback) {
        // Only the cookie is sent, and the reply is not inspected here, unlike openDeviceProtect.
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).closeDeviceProtectNew(VipUtil.getQencryCookie());
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void openDeviceProtect(final MdeviceCallback callback) {
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).openDeviceProtect(VipUtil.getQencryCookie());
        // The adapter splits the reply into the four MdeviceCallback outcomes by response code.
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                String code = result.optString("code");
                if ("A00000".equals(code)) {
                    // A00000 maps to onNoDevices and carries no data to the caller.
                    callback.onNoDevices();
                } else if ("P00920".equals(code)) {
                    // P00920 replies are parsed by an OnlineDeviceInfoParser built with 1, unlike
                    // the default parser used for the online lists.
                    OnlineDeviceInfoParser parser = new OnlineDeviceInfoParser(1);
                    callback.onOnlineDevices(parser.parse(result));
                } else {
                    String errorMessage = result.optString("msg");
                    // Any other code reports msg, or an empty string if the reply has none.
                    callback.onError(errorMessage);
                }
            }

            @Override
            public void onFailed(Object error) {
                // A transport failure becomes onCancelled; the error object is not passed on.
                callback.onCancelled();
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    /**
     * encrypt_cookie stays empty unless activity.PassportSession holds one. A logged-in user who is not mid
     * account-switch sends the authcookie and no phone. Otherwise the area code is sent through
     * PhoneEncoder, with an empty string in the fifth argument.
     */
    public static void getSmsCode(int requestType, String area_code,
                                  String encrypt_code, String encrypt_token,
                                  final HttpCallback<JSONObject> callback) {
        String encrypt_cookie = "";
        if (activity.PassportSession.getInstance().hasEncryptCookie()) {
            encrypt_cookie = activity.PassportSession.getInstance().getEncryptCookie();
        }
        // area_code is formatted in both branches, but only the logged-out or switching branch
        // sends it, after PhoneEncoder.
        area_code = StringUtils2.formatPhoneNumber(area_code);
        HttpRequest<JSONObject> request;
        // Both checks are read at call time: a logged-in user in the middle of an account switch
        // falls to the phone branch.
        if (PassportSession.isLoggedIn() && !SwitchLoginHelper.records.isSwitchingLogin()) {
            String encryAuthcookie = VipUtil.getQencryCookie();
            request = PassportSession.getPassportApi().getSmsCodeNoPhone(
                    requestType,
                    encrypt_code,
                    "1",
                    encryAuthcookie,
                    encrypt_token,
                    encrypt_cookie,
                    "0");
        } else {
            area_code = PhoneEncoder.encode(area_code);
            request = PassportSession.getPassportApi().getSmsCodeWithVcode(
                    requestType,
                    area_code,
                    encrypt_code,
                    "1",
                    "",
                    encrypt_token,
                    encrypt_cookie
            );
        }
        request.setCallback(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                // A P00223 response carries auth info nested at data.data. It is stored in
                // activity.PassportSession before the caller's onSuccess, so the caller can read it from
                // there. If the nested object is absent, nothing is stored. onSuccess runs for
                // every code.
                if ("P00223".equals(data.optString("code"))) {
                    JSONObject jsonObject = JsonParamUtils.optJSONObject(data, "data");
                    JSONObject eventObj = JsonParamUtils.optJSONObject(jsonObject, "data");
                    if (eventObj != null) {
                        AuthInfo2 eventInfo = new AuthInfo2();
                        eventInfo.setLevel(eventObj.optInt("level"));
                        eventInfo.setToken(eventObj.optString("token"));
                        eventInfo.setAuthType(eventObj.optInt("auth_type"));
                        activity.PassportSession.getInstance().setAuthInfo(eventInfo);
                    }
                }
                callback.onSuccess(data);
            }

            @Override
            public void onFailed(Object error) {
                // Failures reach the caller unchanged; only successes can update the stored auth
                // info.
                callback.onFailed(error);
            }
        });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void getTrustDevice(final HttpCallback<OnlineDeviceInfoNew> callback) {
        HttpRequest<OnlineDeviceInfoNew> request = PassportSession.getService(IMdeviceApi.class).getTrustDeviceNew(VipUtil.getQencryCookie());
        // The trusted list is parsed with the same OnlineDeviceInfoParser as the online lists,
        // giving OnlineDeviceInfoNew.
        request.setParser(new OnlineDeviceInfoParser()).setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void initTrustDevice(String qyid, final HttpCallback<JSONObject> callback) {
        // Cookie plus device id, and the raw reply goes to the caller.
        HttpRequest<JSONObject> request = PassportSession.getService(IMdeviceApi.class).initTrustDevice(VipUtil.getQencryCookie(), qyid);
        request.setCallback(callback);
        PassportSession.getVerifyApi().sendRequest(request);
    }
}
