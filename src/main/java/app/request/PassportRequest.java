package app.request;

import app.api.ActionCallback2;
import app.callback4.HttpCallback;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;
import app.passport2.PassportApi;
import passport.callback.PassportResultCallback;

/**
 * The account-safety inspection's requests (app/bind/PhoneSafetyInspectionUI): the security check
 * of a phone, the verify center's detail for it, and the verify center's SMS and e-mail codes.
 */
public class PassportRequest {

    /** The security check of the phone for an action (ResultCodeMapper.toActionId). */
    public static void checkAccountSecurity(String securityPhone, String phone, String areaCode, int actionId, HttpCallback<AuthInfo2> callback) {
        PassportApi.checkEnvironment2(securityPhone, phone, areaCode, actionId, callback);
    }

    /** How the phone must be verified (the verify center's init). */
    public static void getSecurityDetail(String phone, String areaCode, HttpCallback<InspectDetail> callback) {
        PassportApi.verifyCenterInit2(phone, areaCode, callback);
    }

    public static void sendSmsCode(String phone, String token, String securityToken, String areaCode, PassportResultCallback callback) {
        PassportApi.verifyCenterSendSmsV22(phone, token, securityToken, areaCode, callback);
    }

    public static void sendEmailCode(String token, String securityToken, ActionCallback2 callback) {
        PassportApi.verifyCenterSendEmailCode2(token, securityToken, callback);
    }
}
