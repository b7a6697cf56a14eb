/*
 * Turns a raw login reply string into a LoginResponse that carries only its code and msg, and
 * applies the payload's effects according to that code. On the success code A00000, it builds a
 * second object with the user id, nickname, phone, encrypted cookie and optional guide fields, and
 * resets LoginManager with it. The P-codes store token, phone, area code, email or master-device
 * values on LoginManager, and P00950 goes to TelvaZoManager. The returned object does not carry
 * the parsed user fields; those reach only LoginManager.
 */
package passport.parse;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;

import login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import passport.http.VipInfoParser;
import telvazo.TelvaZoManager;

/**
 * Parses login responses and pushes their side effects into LoginManager or TelvaZoManager,
 * depending on the code.
 */
public class LoginResponseParser extends VipInfoParser<UserInfo.LoginResponse> {

    /**
     * This JSONObject entry point returns null; parsing goes through parseLoginResponse, which
     * takes the raw string.
     */
    @Override
    public UserInfo.LoginResponse parse(JSONObject jobs) {
        return null;
    }


    public UserInfo.LoginResponse parseLoginResponse(String data) {
        UserInfo.LoginResponse response = new UserInfo.LoginResponse();

        // A null input returns a fresh response with neither code nor msg assigned, and no manager
        // is called.
        if (data == null) {
            return response;
        }
        try {
            // A separate object collects the user fields for LoginManager, which keeps them out of
            // the response returned to the caller.
            UserInfo.LoginResponse response2 = new UserInfo.LoginResponse();
            JSONObject json = new JSONObject(data);

            String respCode = getJsonString(json, "code");
            String respMsg = getJsonString(json, "msg");
            response.code = respCode;
            response.msg = respMsg;
            JSONObject dataObj = getJsonObject(json, "data");

            switch (respCode) {
                case "A00000":
                    JSONObject cookiequence = getJsonObject(dataObj, "cookie_qencry");
                    JSONObject userInfo = getJsonObject(dataObj, "userinfo");
                    JSONObject guidResult = getJsonObject(dataObj, "guidResult");
                    String uid = getJsonString(userInfo, "uid");
                    response2.setUserId(uid);
                    String cookie_qencry = getJsonString(cookiequence, "value");
                    response2.cookie_qencry = cookie_qencry;
                    String uname = getJsonString(userInfo, "nickname");
                    response2.uname = uname;
                    String phone = getJsonString(userInfo, "phoneno");
                    response2.phone = phone;

                    // The four guide fields are copied only when guidResult is present; otherwise
                    // they keep their defaults.
                    if (null != guidResult) {
                        response2.privilege_content = getJsonString(guidResult, "privilege_content");
                        response2.choose_content = getJsonString(guidResult, "choose_content");
                        response2.accept_notice = getJsonString(guidResult, "accept_notice");
                        response2.bind_type = getJsonString(guidResult, "bind_type");
                    }

                    // LoginManager receives response2, not the returned response, so only the
                    // manager sees the logged-in user's details.
                    LoginManager.getInstance().resetWithResponse(response2);
                    break;
                case "P00807":
                    // Each of these P-code branches skips its LoginManager update when the reply
                    // has no data object. Any missing key falls back to an empty string.
                    if (dataObj != null) {
                        LoginManager.getInstance().setRemoteQrToken(getJsonStringWithDefault(dataObj, "token", ""));
                    }
                    break;
                case "P00801":
                    if (dataObj != null) {
                        LoginManager.getInstance().setTokenAndValid(getJsonStringWithDefault(dataObj, "token", ""), true);
                        LoginManager.getInstance().setNewDevicePhone(getJsonStringWithDefault(dataObj, "phone", ""));
                        LoginManager.getInstance().setNewDeviceAreaCode(getJsonStringWithDefault(dataObj, "area_code", ""));
                    }
                    break;
                case "P00803":
                    if (dataObj != null) {
                        LoginManager.getInstance().setTokenAndValid(getJsonStringWithDefault(dataObj, "token", ""), true);
                        String email = getJsonStringWithDefault(dataObj, "email", "");
                        LoginManager.getInstance().setH5Token(email);
                    }
                    break;
                case "P01118":
                    if (dataObj != null) {
                        LoginManager.getInstance().setMasterDevice(getJsonStringWithDefault(dataObj, "token", ""));
                    }
                    break;
                case "P00950":
                    // The data object goes through unchecked, so TelvaZoManager gets it even
                    // when null.
                    TelvaZoManager.INSTANCE.handleResult(respCode, dataObj);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // A reply that fails to parse is logged, and the response is still returned, with code
            // and msg set only if they were read before the failure.
            LogUtils2.logError("SNSLoginParser---->", e.getMessage());
        }
        return response;
    }
}
