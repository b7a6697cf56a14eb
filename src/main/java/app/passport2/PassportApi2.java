package app.passport2;

import com.iqiyi.passportsdk.model.UserBindInfo;
import com.iqiyi.passportsdk.model.UserInfo;

import org.json.JSONObject;

import account.multi.data.MultiAccountResult;
import annotation.MethodCode;
import annotation.MethodLabel;
import annotation.ParamLabel;
import app.callback4.HttpRequest;
import app.login4.AuthInfo2;
import app.login4.InspectDetail;

/**
 * The passport requests of the sign-in, scan, switch-account and verify-center flows, built like
 * IPBAPI (PassportLauncher2.getPassportApi2()): each method is one POST to its url with the
 * labelled params. The responses are parsed by the parser that the caller sets.
 */
public interface PassportApi2 {

    @MethodLabel("https://passport.example/apis/qrcode/cancel_auth.action")
    @MethodCode(1)
    HttpRequest<JSONObject> cancelAuthFromScan(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("token") String token);

    @MethodLabel("https://passport.example/apis/sso/check_env.action")
    @MethodCode(1)
    HttpRequest<AuthInfo2> checkEnvironment(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("v") String version,
            @ParamLabel("email") String loginName,
            @ParamLabel("s_alg") String sAlg,
            @ParamLabel("env_type") int envType,
            @ParamLabel("passwd") String password,
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("check_pattern") int checkPattern,
            @ParamLabel("token") String token,
            @ParamLabel("dfp") String deviceId);

    @MethodLabel("https://passport.example/apis/sso/check_env_retry.action")
    @MethodCode(1)
    HttpRequest<AuthInfo2> checkEnvironmentRetry(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("v") String version,
            @ParamLabel("email") String loginName,
            @ParamLabel("s_alg") String sAlg,
            @ParamLabel("env_type") int envType,
            @ParamLabel("passwd") String password,
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("check_pattern") int checkPattern,
            @ParamLabel("token") String token,
            @ParamLabel("dfp") String deviceId);

    @MethodLabel("https://passport.example/apis/upsms/check_status.action")
    @MethodCode(1)
    HttpRequest<JSONObject> checkUpSmsStatus(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("cellphoneNumber") String phoneNumber,
            @ParamLabel("email") String encryptedLoginName,
            @ParamLabel("uid") String encryptedUid,
            @ParamLabel("protocol") String protocol);

    @MethodLabel("https://passport.example/apis/switch/delete_token.action")
    @MethodCode(1)
    HttpRequest<JSONObject> deleteSwitchToken(
            @ParamLabel("token") String token);

    @MethodLabel("https://passport.example/apis/qrcode/gen_login_token.action")
    @MethodCode(1)
    HttpRequest<JSONObject> qrGenLoginToken(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("token") String token,
            @ParamLabel("idc") String idc);

    @MethodLabel("https://passport.example/apis/user/bind_info.action")
    @MethodCode(1)
    HttpRequest<UserBindInfo> getBindInfo(
            @ParamLabel("authcookie") String authcookie);

    @MethodLabel("https://passport.example/apis/upsms/get_info.action")
    @MethodCode(1)
    HttpRequest<JSONObject> getUpSmsInfo(
            @ParamLabel("requestType") String requestType,
            @ParamLabel("cellphoneNumber") String encryptedLoginName,
            @ParamLabel("serviceId") String encryptedCode,
            @ParamLabel("is_new") String isNew,
            @ParamLabel("app_id") String appId,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("nonce") String nonce);

    @MethodLabel("https://passport.example/apis/qrcode/is_token_login.action")
    @MethodCode(1)
    HttpRequest<JSONObject> qrIsTokenLogin(
            @ParamLabel("token") String token);

    @MethodLabel("https://passport.example/apis/switch/login_by_token.action")
    @MethodCode(1)
    HttpRequest<JSONObject> loginBySwitchToken(
            @ParamLabel("token") String token);

    @MethodLabel("https://passport.example/apis/qrcode/token_login_confirm.action")
    @MethodCode(1)
    HttpRequest<JSONObject> qrTokenLoginConfirm(
            @ParamLabel("token") String qrcode,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("validate_code") String validateCode);

    @MethodLabel("https://passport.example/apis/user/account_num.action")
    @MethodCode(1)
    HttpRequest<JSONObject> getAccountNum(
            @ParamLabel("authcookie") String authcookie);

    @MethodLabel("https://passport.example/apis/user/send_verify_email.action")
    @MethodCode(1)
    HttpRequest<JSONObject> sendVerifyEmail(
            @ParamLabel("requestType") int requestType,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("email") String email);

    @MethodLabel("https://passport.example/apis/verifycenter/init.action")
    @MethodCode(1)
    HttpRequest<InspectDetail> verifyCenterInit(
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("password") String password,
            @ParamLabel("device_id") String deviceId,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("agent") String agent,
            @ParamLabel("ptid") String ptid,
            @ParamLabel("qyid") String qyid);

    @MethodLabel("https://passport.example/apis/verifycenter/send_email_code.action")
    @MethodCode(1)
    HttpRequest<JSONObject> verifyCenterSendEmailCode(
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("device_id") String deviceId,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("email") String email,
            @ParamLabel("session_token") String sessionToken,
            @ParamLabel("qyid") String qyid,
            @ParamLabel("agent") String agent);

    @MethodLabel("https://passport.example/apis/verifycenter/send_sms_v2.action")
    @MethodCode(1)
    HttpRequest<JSONObject> verifyCenterSendSmsV2(
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("device_id") String deviceId,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("biz_type") String bizType,
            @ParamLabel("token") String token,
            @ParamLabel("qyid") String qyid,
            @ParamLabel("agent") String agent,
            @ParamLabel("cellphoneNumber") String cellphoneNumber);

    @MethodLabel("https://passport.example/apis/verifycenter/verify.action")
    @MethodCode(1)
    HttpRequest<JSONObject> verifyCenterVerify(
            @ParamLabel("timestamp") long timestamp,
            @ParamLabel("device_id") String deviceId,
            @ParamLabel("uid") String userId,
            @ParamLabel("code") String verifyCode,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("agent") String agent,
            @ParamLabel("ptid") String ptid,
            @ParamLabel("second_token") String secondToken,
            @ParamLabel("qyid") String qyid);

    @MethodLabel("https://passport.example/apis/sso/verify_strange_login.action")
    @MethodCode(1)
    HttpRequest<JSONObject> verifyStrangeLogin(
            @ParamLabel("verify_type") String verifyType,
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("v") String version);

    @MethodLabel("https://passport.example/apis/multi/is_satisfy.action")
    @MethodCode(1)
    HttpRequest<MultiAccountResult> isSatisfyMultiAccount(
            @ParamLabel("authcookie") String authcookie);

    @MethodLabel("https://passport.example/apis/reglogin/login.action")
    @MethodCode(1)
    HttpRequest<UserInfo.LoginResponse> pwdLogin(
            @ParamLabel("area_code") String areaCode,
            @ParamLabel("email") String userName,
            @ParamLabel("passwd") String password,
            @ParamLabel("verifyPhone") int verifyPhone,
            @ParamLabel("fields") String fields,
            @ParamLabel("checkExist") int checkExist,
            @ParamLabel("extra") String extra,
            @ParamLabel("v") int version);

    @MethodLabel("https://passport.example/apis/multi/disable_tip.action")
    @MethodCode(1)
    HttpRequest<JSONObject> disableTip(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("dfp") String dfp);

    @MethodLabel("https://passport.example/apis/multi/switch_account.action")
    @MethodCode(1)
    HttpRequest<JSONObject> switchAccount(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("uid") String userId,
            @ParamLabel("dfp") String dfp);

    @MethodLabel("https://passport.example/apis/sso/verify_login.action")
    @MethodCode(1)
    HttpRequest<JSONObject> verifyLogin(
            @ParamLabel("authcookie") String authcookie,
            @ParamLabel("scene") String scene,
            @ParamLabel("authCode") String authCode,
            @ParamLabel("area_code") String areaCode,
            @ParamLabel("cellphoneNumber") String encryptedPhone,
            @ParamLabel("v") String version,
            @ParamLabel("requestType") String requestType,
            @ParamLabel("dfp") String dfp);

    @MethodLabel("https://passport.example/apis/sso/mobile_token_login.action")
    @MethodCode(1)
    HttpRequest<JSONObject> getAuthcookieByMobileTokenNew(
            @ParamLabel("token") String token,
            @ParamLabel("carrier") String carrier,
            @ParamLabel("uid") String userId,
            @ParamLabel("dfp") String dfp,
            @ParamLabel("app_key") String appKey,
            @ParamLabel("v") int version);
}
