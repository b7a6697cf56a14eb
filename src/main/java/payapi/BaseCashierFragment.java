package payapi;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import app.payverify.model.RiskSmsData;
import model.CardListData;
import model.CardVerifyResult;
import model.PayStatusData;
import model.TokenData;
import paymentui.ApiResponse;
import util.ActivityUtil;
import network.HttpRequest;

/** The bank card cashier's requests that the risk SMS page sends. */
public final class BaseCashierFragment {
    private BaseCashierFragment() {
    }

    /** Sends the SMS code of a held bank card payment; the answer is a RiskSmsData. */
    public static HttpRequest<RiskSmsData> verifyRiskSms(String partner, String orderCode, String cardId, String smsKey,
                                                         String smsCode, String platform, String cardType) {
        return new HttpRequest.RequestBuilder<RiskSmsData>()
                .url("https://pay.example/pay-web-frontend/card/risk/verifySms")
                .addParam("partner", partner)
                .addParam("order_code", orderCode)
                .addParam("card_id", cardId)
                .addParam("sms_key", smsKey)
                .addParam("sms_code", smsCode)
                .addParam("platform", platform)
                .addParam("card_type", cardType)
                .responseClass(RiskSmsData.class)
                .parser(new GsonParser<>(RiskSmsData.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The quick-pay order's state, asked again while the user comes back from the bank's page. */
    @SuppressWarnings("unchecked")
    public static HttpRequest<ApiResponse<PayStatusData>> queryPayStatus(String orderCode) {
        Type type = new TypeToken<ApiResponse<PayStatusData>>() {
        }.getType();
        return new HttpRequest.RequestBuilder<ApiResponse<PayStatusData>>()
                .url("https://pay.example/pay-web-frontend/card/quick/status")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .responseClass((Class<ApiResponse<PayStatusData>>) (Class<?>) ApiResponse.class)
                .parser(new GsonParser<ApiResponse<PayStatusData>>(type))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** The user's cards for a partner; params are signed by the caller. */
    @SuppressWarnings("unchecked")
    public static HttpRequest<ApiResponse<CardListData>> getCardList(Map<String, String> params) {
        Type type = new TypeToken<ApiResponse<CardListData>>() {
        }.getType();
        HttpRequest.RequestBuilder<ApiResponse<CardListData>> builder = new HttpRequest.RequestBuilder<ApiResponse<CardListData>>()
                .url("https://pay.example/pay-web-frontend/card/list");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addParam(entry.getKey(), entry.getValue());
        }
        return builder.responseClass((Class<ApiResponse<CardListData>>) (Class<?>) ApiResponse.class)
                .parser(new GsonParser<ApiResponse<CardListData>>(type))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** A token for a quick sign; params is the encrypted uid and marker. */
    public static HttpRequest<TokenData> getToken(String params) {
        return new HttpRequest.RequestBuilder<TokenData>()
                .url("https://pay.example/pay-web-frontend/card/quicksign/token")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("content", params)
                .responseClass(TokenData.class)
                .parser(new GsonParser<>(TokenData.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }

    /** Signs the card for quick pay with the bank, for the order (or a token when only binding). */
    @SuppressWarnings("unchecked")
    public static HttpRequest<ApiResponse<CardVerifyResult>> queryCardInfo(String orderCode, String bankId, String cardId) {
        Type type = new TypeToken<ApiResponse<CardVerifyResult>>() {
        }.getType();
        return new HttpRequest.RequestBuilder<ApiResponse<CardVerifyResult>>()
                .url("https://pay.example/pay-web-frontend/card/quicksign/sign")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("order_code", orderCode)
                .addParam("bank_id", bankId)
                .addParam("card_id", cardId)
                .responseClass((Class<ApiResponse<CardVerifyResult>>) (Class<?>) ApiResponse.class)
                .parser(new GsonParser<ApiResponse<CardVerifyResult>>(type))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
