package sms;

import api.PayApi;
import network.HttpRequest;
import payapi.GsonParser;
import response.CodeResponse;
import util.UserUtil;

/** The check of the pay password that the user enters before a new one is set. */
public final class SmsApi {
    private SmsApi() {
    }

    public static HttpRequest<CodeResponse> verifyPassword(String password) {
        return new HttpRequest.RequestBuilder<CodeResponse>()
                .url(PayApi.url("/pay/security/paypassword/verify"))
                .addParam("authcookie", UserUtil.getAuthCookie())
                .addParam("password", password)
                .responseClass(CodeResponse.class)
                .parser(new GsonParser<>(CodeResponse.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
