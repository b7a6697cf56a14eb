package smsapi;

import network.HttpRequest;
import payapi.GsonParser;
import smsmodel.SmsResponse;

/** The wallet's SMS code request. */
public final class SmsApi {
    private SmsApi() {
    }

    /** Asks for a code of length digits by template to mobile for user uid; sign covers the four values. */
    public static HttpRequest<SmsResponse> sendSms(String uid, String template, String mobile, String length, String sign) {
        return new HttpRequest.RequestBuilder<SmsResponse>()
                .url("https://wallet.example/security/sms/send")
                .addParam("uid", uid)
                .addParam("sms_template", template)
                .addParam("mobile", mobile)
                .addParam("sms_code_length", length)
                .addParam("sign", sign)
                .responseClass(SmsResponse.class)
                .parser(new GsonParser<>(SmsResponse.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
