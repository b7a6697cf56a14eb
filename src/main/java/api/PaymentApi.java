package api;

import java.util.Map;

import com.google.gson.reflect.TypeToken;

import app.payverify.model.PaySuccessInfo;
import app.payverify.model.RiskSmsData;
import app.payverify.model.SmsStatusInfo;
import model.BindInfo;
import model.CardInfo;
import model.CardTypeInfo;
import model.HashUtils;
import model.OfferAndGiftModel;
import model.SmsSendResult;
import model.VerifyCodeResult;
import network.HttpRequest;
import paymentui.ApiResponse;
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

    /**
     * Pays a wallet-balance order with the pay password or a fingerprint sign; a risk check's SMS
     * token and code go with it when the server asked for one ("RISK00001").
     */
    public static HttpRequest<RiskSmsData> payByBalance(String orderCode, String password, String fingerprintSign,
                                                        String smsKey, String smsCode) {
        return new HttpRequest.RequestBuilder<RiskSmsData>()
                .url("https://wallet.example/pay/balance/pay")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .addParam("password", password)
                .addParam("fingerprint_sign", fingerprintSign)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .responseClass(RiskSmsData.class)
                .parser(new GsonParser<>(RiskSmsData.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Sends the SMS code of a wallet-balance order to its mobile; the answer's smsKey names it. */
    public static HttpRequest<RiskSmsData> sendBalancePaySms(String orderCode) {
        return new HttpRequest.RequestBuilder<RiskSmsData>()
                .url("https://wallet.example/pay/balance/sms")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .responseClass(RiskSmsData.class)
                .parser(new GsonParser<>(RiskSmsData.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /*
     * The add-card pages' requests (card number, card details); each is signed by its caller over
     * the same params.
     */

    /** What the add-card page shows before a number is typed (BindInfo): name, bound phone, quick cards, protocol. */
    @SuppressWarnings("unchecked")
    public static HttpRequest<ApiResponse<BindInfo>> queryBankCardList(String authcookie, String orderCode, String platform,
                                                                      String userId, String queryTokenBankList,
                                                                      String userAuthorization, String sign) {
        return new HttpRequest.RequestBuilder<ApiResponse<BindInfo>>()
                .url("https://pay.example/pay-web-frontend/card/bind/info")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("platform", platform)
                .addParam("user_id", userId)
                .addParam("queryTokenBankLst", queryTokenBankList)
                .addParam("user_authorization", userAuthorization)
                .addParam("sign", sign)
                .responseClass((Class<ApiResponse<BindInfo>>) (Class<?>) ApiResponse.class)
                .parser(new GsonParser<ApiResponse<BindInfo>>(new TypeToken<ApiResponse<BindInfo>>() {
                }.getType()))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The card that a typed number names, and what its details page asks for. */
    public static HttpRequest<CardInfo> queryCardInfo(String authcookie, String orderCode, String cardNum, String platform,
                                                      String uid, String isContract, String sign) {
        return new HttpRequest.RequestBuilder<CardInfo>()
                .url("https://pay.example/pay-web-frontend/card/bind/cardinfo")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("card_num", cardNum)
                .addParam("platform", platform)
                .addParam("uid", uid)
                .addParam("is_contract", isContract)
                .addParam("dfp", ActivityUtil.getDfp())
                .addParam("sign", sign)
                .responseClass(CardInfo.class)
                .parser(new GsonParser<>(CardInfo.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The bank and card type of a number's first digits (type "0": by the card number). */
    public static HttpRequest<CardTypeInfo> queryCardType(String authcookie, String cardNumFirst, String type, String sign) {
        return new HttpRequest.RequestBuilder<CardTypeInfo>()
                .url("https://pay.example/pay-web-frontend/card/bind/cardbin")
                .addParam("authcookie", authcookie)
                .addParam("card_num_first", cardNumFirst)
                .addParam("type", type)
                .addParam("cversion", ActivityUtil.getClientVersion())
                .addParam("sign", sign)
                .responseClass(CardTypeInfo.class)
                .parser(new GsonParser<>(CardTypeInfo.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Submits the card's details; the answer names the SMS step that binds it. */
    public static HttpRequest<HashUtils> submitCardInfo(String authcookie, String orderCode, String uid, String cardNum,
                                                        String cardType, String cardValidity, String cardCvv2,
                                                        String cardMobile, String certNum, String platform,
                                                        String userName, String dfp, String sign) {
        return new HttpRequest.RequestBuilder<HashUtils>()
                .url("https://pay.example/pay-web-frontend/card/bind/submit")
                .addParam("authcookie", authcookie)
                .addParam("order_code", orderCode)
                .addParam("uid", uid)
                .addParam("card_num", cardNum)
                .addParam("card_type", cardType)
                .addParam("card_validity", cardValidity)
                .addParam("card_cvv2", cardCvv2)
                .addParam("card_mobile", cardMobile)
                .addParam("cert_num", certNum)
                .addParam("platform", platform)
                .addParam("user_name", userName)
                .addParam("dfp", dfp)
                .addParam("sign", sign)
                .responseClass(HashUtils.class)
                .parser(new GsonParser<>(HashUtils.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /*
     * The bank card pay page's requests: the offer of the card, the SMS code of a second card
     * check, and the payment (by pay password, or by a fingerprint's sign).
     */

    @SuppressWarnings("unchecked")
    private static <T> HttpRequest<ApiResponse<T>> cardPayRequest(String path, java.lang.reflect.Type type, String... params) {
        HttpRequest.RequestBuilder<ApiResponse<T>> builder = new HttpRequest.RequestBuilder<ApiResponse<T>>()
                .url("https://pay.example/pay-web-frontend/card/pay/" + path)
                .addParam("authcookie", ActivityUtil.getUserToken());
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder.addParam(params[i], params[i + 1]);
        }
        return builder.responseClass((Class<ApiResponse<T>>) (Class<?>) ApiResponse.class)
                .parser(new GsonParser<ApiResponse<T>>(type))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The offer and gift of paying the order with the card. */
    public static HttpRequest<ApiResponse<OfferAndGiftModel>> queryOfferAndGift(String orderCode, String cardId) {
        return cardPayRequest("offer", new TypeToken<ApiResponse<OfferAndGiftModel>>() {
        }.getType(), "order_code", orderCode, "card_id", cardId);
    }

    /** Sends the SMS code of a second card check to the card's mobile, with the card's CVV2 and validity when asked. */
    public static HttpRequest<ApiResponse<com.google.gson.JsonObject>> sendCardPaySms(String orderCode, String cardId,
                                                                                     String cvv2, String validity) {
        return cardPayRequest("sms", new TypeToken<ApiResponse<com.google.gson.JsonObject>>() {
        }.getType(), "order_code", orderCode, "card_id", cardId, "card_cvv2", cvv2, "card_validity", validity);
    }

    /**
     * Pays the order with the card: by the pay password, or by a fingerprint's sign (payType says
     * which the user chose); a second card check sends its SMS code, CVV2 and validity too. The
     * answer's data is the pay result, or the risk check's SMS ("RISK00001").
     */
    public static HttpRequest<ApiResponse<com.google.gson.JsonObject>> payByCard(String orderCode, String cardId, String password,
                                                                                String fingerprintSign, String payType,
                                                                                String smsCode, String cvv2, String validity) {
        return cardPayRequest("confirm", new TypeToken<ApiResponse<com.google.gson.JsonObject>>() {
                }.getType(), "order_code", orderCode, "card_id", cardId, "password", password,
                "fingerprint_sign", fingerprintSign, "pay_type", payType, "sms_code", smsCode, "card_cvv2", cvv2,
                "card_validity", validity, "platform", ActivityUtil.getClientCode());
    }
}
