package api;

import java.util.Map;

import app.payverify.model.PaySuccessInfo;
import app.payverify.model.SmsStatusInfo;
import model.SmsSendResult;
import model.VerifyCodeResult;
import network.HttpRequest;
import payapi.GsonParser;
import util.ActivityUtil;

/** The wallet's pay password requests of the password pages (VerifyCodePresenter). */
public final class PaymentApi {
    private PaymentApi() {
    }

    /** Checks the first entry of a new pay password. */
    public static HttpRequest<SmsSendResult> requestSmsCode(String password) {
        return new HttpRequest.RequestBuilder<SmsSendResult>()
                .url("https://wallet.example/security/paypassword/check")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("password", password)
                .responseClass(SmsSendResult.class)
                .parser(new GsonParser<>(SmsSendResult.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Sets the confirmed pay password, for the order that asked for it. */
    public static HttpRequest<VerifyCodeResult> verifyCode(String orderCode, String password, String channelCode) {
        return new HttpRequest.RequestBuilder<VerifyCodeResult>()
                .url("https://wallet.example/security/paypassword/set")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .addParam("password", password)
                .addParam("channel_code", channelCode)
                .responseClass(VerifyCodeResult.class)
                .parser(new GsonParser<>(VerifyCodeResult.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The SMS page's status check of a card payment: sends the code and answers with the card's details and the code's token. */
    public static HttpRequest<SmsStatusInfo> checkOrder(String token, String protocolNo, String channelCode) {
        return new HttpRequest.RequestBuilder<SmsStatusInfo>()
                .url("https://pay.example/pay-web-frontend/card/sms/send")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("token", token)
                .addParam("protocol_no", protocolNo)
                .addParam("platform", channelCode)
                .responseClass(SmsStatusInfo.class)
                .parser(new GsonParser<>(SmsStatusInfo.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Pays the order with the SMS code. */
    public static HttpRequest<PaySuccessInfo> submitOrder(String orderCode, String userId, String channelCode, String channel,
                                                          String version, String smsCode, String deviceId) {
        return new HttpRequest.RequestBuilder<PaySuccessInfo>()
                .url("https://pay.example/pay-web-frontend/card/sms/pay")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .addParam("user_id", userId)
                .addParam("platform", channelCode)
                .addParam("channel", channel)
                .addParam("version", version)
                .addParam("sms_code", smsCode)
                .addParam("device_id", deviceId)
                .responseClass(PaySuccessInfo.class)
                .parser(new GsonParser<>(PaySuccessInfo.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Asks again how the order's payment ended; params are signed by the caller. */
    public static HttpRequest<PaySuccessInfo> pollPayResult(Map<String, String> params) {
        HttpRequest.RequestBuilder<PaySuccessInfo> builder = new HttpRequest.RequestBuilder<PaySuccessInfo>()
                .url("https://pay.example/pay-web-frontend/card/pay/result");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return builder.responseClass(PaySuccessInfo.class)
                .parser(new GsonParser<>(PaySuccessInfo.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
