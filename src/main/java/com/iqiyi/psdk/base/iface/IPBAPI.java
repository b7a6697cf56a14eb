/*
 * Declares the passport service calls as annotated methods, each returning an HttpRequest typed by
 * the expected response body. Every method takes a service path in @MethodLabel and a @MethodCode
 * value, and two methods also carry @MethodOrder. Each parameter gets a @ParamLabel field name
 * that often differs from its Java name, for example qrcode carries area_code. @Keep stops
 * shrinking tools from removing or renaming these methods and their annotations.
 */
package com.iqiyi.psdk.base.iface;

import androidx.annotation.Keep;

import app.callback4.HttpRequest;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.passportsdk.model.UserInfo;

import annotation.MethodCode;
import annotation.ParamLabel;
import annotation.MethodLabel;
import annotation.MethodOrder;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Keep
public interface IPBAPI {

    /**
     * Uses the same path as info, but sends only the cookie and fields and returns raw JSON.
     */
    @MethodLabel("https://passport.example/apis/profile/info.action")
    @MethodCode(1)
    HttpRequest<JSONObject> authTask(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("fields") String fields);


    /**
     * The Java name qrcode carries the area_code label; all five values are passed as strings.
     */
    @MethodLabel("https://passport.example/apis/phone/account_status.action")
    @MethodCode(1)
    HttpRequest<JSONObject> checkAccSecConStatus(
            @ParamLabel("area_code") String qrcode,
            @ParamLabel("cellphoneNumber") String phone,
            @ParamLabel("textKey") String textKey,
            @ParamLabel("serviceId") String serviceId,
            @ParamLabel("qyid") String qyid);

    /**
     * The merge flag is sent as an int under sports_account_merge, unlike the string
     * is_reg_confirm.
     */
    @MethodLabel("https://passport.example/apis/user/check_account.action")
    @MethodCode(1)
    HttpRequest<JSONObject> checkAccount(
            @ParamLabel("area_code") String code,
            @ParamLabel("account") String accountValue,
            @ParamLabel("is_reg_confirm") String confirm,
            @ParamLabel("sports_account_merge") int isSportMerge
            );

    @MethodLabel("https://passport.example/apis/user/uid.action")
    @MethodCode(1)
    HttpRequest<JSONObject>  checkAuthStatus(
            @ParamLabel("authcookie") String authCookie,
            @ParamLabel("level") String level);

    @MethodLabel("https://passport.example/apis/sso/x_auth.action")
    @MethodCode(1)
    HttpRequest<JSONObject> exchangeSportXauthCookie(
            @ParamLabel("authcookie") String cookie);

    @MethodLabel("https://passport.example/apis/phone/get_support_areacode.action")
    @MethodCode(0)
    HttpRequest<Map<String, List<Region>>> getAreaCode(
            @ParamLabel("smart") int smartParam,
            @ParamLabel("local") int localParam,
            @ParamLabel("use_case") int useCaseParam);


    @MethodLabel("https://passport.example/apis/toggle/list/PassSDK")
    @MethodCode(0)
    HttpRequest<JSONObject> getMobileLoginAppKey(@ParamLabel("sdk_agenttype") String param);

    /**
     * Unlike getSmsCodeWithVcode, it has no cellphoneNumber field and adds a verify field.
     */
    @MethodLabel("https://passport.example/apis/phone/send_by_auth.action")
    @MethodCode(1)
    HttpRequest<JSONObject> getSmsCodeNoPhone(
            @ParamLabel("requestType") int requestType,
            @ParamLabel("area_code") String areaCode,
            @ParamLabel("serviceId") String serviceId,
            @ParamLabel("authcookie") String authCookie,
            @ParamLabel("env_token") String envToken,
            @ParamLabel("token") String token,
            @ParamLabel("verify") String verify);

    /**
     * Takes the same fields as getSmsCodeNoPhone except verify, plus an explicit cellphoneNumber.
     */
    @MethodLabel("https://passport.example/apis/phone/secure_send_cellphone_authcode.action")
    @MethodCode(1)
    HttpRequest<JSONObject> getSmsCodeWithVcode(
            @ParamLabel("requestType") int requestType,
            @ParamLabel("cellphoneNumber") String cellNumber,
            @ParamLabel("area_code") String code,
            @ParamLabel("serviceId") String serviceId,
            @ParamLabel("authcookie") String authCookie,
            @ParamLabel("env_token") String envToken,
            @ParamLabel("token") String token);


    /**
     * Same path as authTask, but with a wider parameter set, and the body is read as
     * UserInfo.LoginResponse; the Java name mgee maps to the v field.
     */
    @MethodLabel("https://passport.example/apis/profile/info.action")
    @MethodCode(1)
    HttpRequest<UserInfo.LoginResponse> info(
            @ParamLabel("authcookie") String auth,
            @ParamLabel("business") int business,
            @ParamLabel("verifyPhone") int verifyPhone,
            @ParamLabel("fields") String fields,
            @ParamLabel("appVersion") String appVersion,
            @ParamLabel("v") String mgee,
            @ParamLabel("vinfo_version") String vinfoVersion);

    @MethodLabel("https://passport.example/apis/user/logout.action")
    @MethodCode(1)
    HttpRequest<JSONObject> logout(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("opt_type") String typeName,
            @ParamLabel("logout_type") int type);

    @MethodLabel("https://passport.example/apis/sso/otp_apps.action")
    @MethodCode(1)
    HttpRequest<JSONObject> queryAuthAppList(
            @ParamLabel("authcookie") String authCookie);

    @MethodLabel("https://passport.example/apis/user/verify_status.action")
    @MethodCode(1)
    HttpRequest<JSONObject> queryVerificationState(
            @ParamLabel("authcookie") String authcookie);

    /**
     * The Java parameter names do not match their labels here (verifyEnctype goes out as envinfo,
     * gid as iqid), so match fields by label.
     */
    @MethodLabel("https://passport.example/apis/reglogin/renew_authcookie.action")
    @MethodCode(1)
    HttpRequest<JSONObject> renewAuthcookie(
            @ParamLabel("authcookie") String cookie,
            @ParamLabel("envinfo") String verifyEnctype,
            @ParamLabel("o_qyid") String qYID,
            @ParamLabel("iqid") String gid);


    /**
     * The only method with a boolean parameter, with_login_cookie; grantType is labelled envinfo.
     */
    @MethodLabel("https://passport.example/apis/user/sso/gen_auth.action")
    @MethodCode(1)
    HttpRequest<JSONObject> requestAuthcookie2ForOther(
            @ParamLabel("authcookie") String fromCookie,
            @ParamLabel("envinfo") String grantType,
            @ParamLabel("to_agenttype") String targetAgentType,
            @ParamLabel("to_qyid") String toQyid,
            @ParamLabel("with_login_cookie") boolean isNeedCookie);

    @MethodLabel("https://passport.example/apis/reglogin/cellphone_authcode_login.action")
    @MethodCode(1)
    @MethodOrder(1)
    HttpRequest<JSONObject> smsLoginOrRegister(
            @ParamLabel("area_code") String qrcode,
            @ParamLabel("cellphoneNumber") String phone,
            @ParamLabel("authCode") String sms,
            @ParamLabel("requestType") int optType,
            @ParamLabel("serviceId") int mergedFlag,
            @ParamLabel("envinfo") String encInfo,
            @ParamLabel("uid_enc") String uid_enc);


    @MethodLabel("https://passport.example/apis/phone/snatch_phone.action")
    @MethodCode(1)
    HttpRequest<JSONObject> snatchBindPhone(
            @ParamLabel("authcookie") String auth,
            @ParamLabel("snatchToken") String token);

    /**
     * Shares the authCode, cellphoneNumber, area_code, requestType and serviceId fields with
     * smsLoginOrRegister, and adds a merge token and login type.
     */
    @MethodLabel("https://passport.example/apis/reglogin/sports_token_login.action")
    @MethodCode(1)
    HttpRequest<JSONObject> sportMergeLogin(
            @ParamLabel("merge_confirm_token") String mergeToken,
            @ParamLabel("loginType") int type,
            @ParamLabel("serviceId") int mergedFlag,
            @ParamLabel("requestType") int optType,
            @ParamLabel("authCode") String sms,
            @ParamLabel("cellphoneNumber") String phone,
            @ParamLabel("area_code") String code);


    /**
     * The Java name iss is sent as target and the status as an int.
     */
    @MethodLabel("https://passport.example/apis/sso/update_otp_app.action")
    @MethodCode(1)
    HttpRequest<JSONObject> updateAppAuthStatus(
            @ParamLabel("authcookie") String authoCookie,
            @ParamLabel("target") String iss,
            @ParamLabel("status") int otpStatus);


    @MethodLabel("https://passport.example/apis/user/update_info.action")
    @MethodCode(1)
    @MethodOrder(1)
    HttpRequest<JSONObject> updateInfoUserReach(
            @ParamLabel("authcookie") String auth,
            @ParamLabel("user_reachable") int reachFlag);

    @MethodLabel("https://passport.example/apis/reglogin/upgrade_authcookie.action")
    @MethodCode(1)
    HttpRequest<JSONObject> upgradeAuthcookie(
            @ParamLabel("authcookie") String authCookie,
            @ParamLabel("tauthcookie") String tAuth);


    @MethodLabel("https://passport.example/apis/phone/new_verify_cellphone_authcode.action")
    @MethodCode(0)
    HttpRequest<JSONObject> verifySmsCode(
            @ParamLabel("area_code") String qrCode,
            @ParamLabel("authCode") String sms,
            @ParamLabel("cellphoneNumber") String phone,
            @ParamLabel("requestType") String optType,
            @ParamLabel("authcookie") String auth,
            @ParamLabel("serviceId") String mergeFlag,
            @ParamLabel("token") String itoken);
}
