package pwdrequest;

import api.PayApi;
import network.HttpRequest;
import payapi.GsonParser;
import pwdmodel.PwdInfoModel;

/** The request for the user's pay password state that WPayPwdControllerActivity starts with. */
public final class PwdInfoRequestBuilder {
    private PwdInfoRequestBuilder() {
    }

    public static HttpRequest<PwdInfoModel> buildPwdInfoRequest(String authCookie, String userId, String clientCode, String version) {
        return new HttpRequest.RequestBuilder<PwdInfoModel>()
                .url(PayApi.url("/pay/security/paypassword/info"))
                .addParam("authcookie", authCookie)
                .addParam("user_id", userId)
                .addParam("client_code", clientCode)
                .addParam("version", version)
                .responseClass(PwdInfoModel.class)
                .parser(new GsonParser<>(PwdInfoModel.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
