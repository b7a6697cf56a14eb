package api;

import java.util.Map;

import app.net2.AppConfig;
import model.BankCardInfo;
import model.BindCardResult;
import model.PwdResponse;
import model.SmsResponse;
import network.HttpRequest;
import payapi.GsonParser;
import util.UserUtil;

/**
 * The wallet's pay password requests of the password pages (identity, bound card and phone checks,
 * and setting the password), on the app's server (the melmetor.server setting).
 */
public final class PayApi {
    private PayApi() {
    }

    public static String url(String path) {
        return System.getProperty(AppConfig.SERVER_SETTING, AppConfig.DEFAULT_SERVER) + path;
    }

    private static <T> HttpRequest.RequestBuilder<T> post(String path, Class<T> type) {
        return new HttpRequest.RequestBuilder<T>()
                .url(url(path))
                .addParam("authcookie", UserUtil.getAuthCookie())
                .responseClass(type)
                .parser(new GsonParser<>(type))
                .method(HttpRequest.HttpMethod2.POST);
    }

    /** Checks the user's name against the ID number; verifyType "0" when setting, "1" otherwise. */
    public static HttpRequest<PwdResponse> verifyIdentity(String name, String idNumber, String verifyType) {
        return post("/pay/security/identity/verify", PwdResponse.class)
                .addParam("real_name", name)
                .addParam("id_card", idNumber)
                .addParam("verify_type", verifyType)
                .build();
    }

    /** The user's bound cards and what the card check asks for; params is the encrypted request. */
    public static HttpRequest<BankCardInfo> getBindCardInfo(String params) {
        return post("/pay/security/bindcard/info", BankCardInfo.class)
                .addParam("content", params)
                .build();
    }

    /** Sends the check SMS to the phone of the bound card whose details the fields hold. */
    public static HttpRequest<SmsResponse> sendBankCardSms(Map<String, String> params) {
        HttpRequest.RequestBuilder<SmsResponse> builder = post("/pay/security/bindcard/sms", SmsResponse.class);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /** Sends the check SMS to the bound phone: after an identity check (type "1") or by the card limit token (type "2"). */
    public static HttpRequest<SmsResponse> sendVerifySms(String verifyType, String idCode, String idName, String cardLimitToken) {
        return post("/pay/security/sms/send", SmsResponse.class)
                .addParam("verify_type", verifyType)
                .addParam("id_card", idCode)
                .addParam("real_name", idName)
                .addParam("card_limit_token", cardLimitToken)
                .build();
    }

    /** Checks the SMS code sent with the token; the answer's token lets the password be set. */
    public static HttpRequest<BindCardResult> verifySmsCode(String token, String smsCode) {
        return post("/pay/security/sms/verify", BindCardResult.class)
                .addParam("token", token)
                .addParam("sms_code", smsCode)
                .build();
    }

    /** Sets the first pay password; content is the encrypted, signed request. */
    public static HttpRequest<PwdResponse> setPassword(String content) {
        return post("/pay/security/paypassword/set", PwdResponse.class).addParam("content", content).build();
    }

    public static HttpRequest<PwdResponse> resetPassword(String content) {
        return post("/pay/security/paypassword/reset", PwdResponse.class).addParam("content", content).build();
    }

    public static HttpRequest<PwdResponse> modifyPassword(String content) {
        return post("/pay/security/paypassword/modify", PwdResponse.class).addParam("content", content).build();
    }
}
