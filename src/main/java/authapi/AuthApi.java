package authapi;

import authmodel.AuthResponse;
import network.HttpRequest;
import payapi.GsonParser;
import util.ActivityUtil;

/** The wallet's identity check of the quick-pay name page. */
public final class AuthApi {
    private AuthApi() {
    }

    /** Checks the user's name against the ID card number; type "0" is a mainland ID card. */
    public static HttpRequest<AuthResponse> verifyIdentity(String name, String idNumber, String type) {
        return new HttpRequest.RequestBuilder<AuthResponse>()
                .url("https://wallet.example/security/identity/verify")
                .addParam("authcookie", ActivityUtil.getUserToken())
                .addParam("real_name", name)
                .addParam("id_card", idNumber)
                .addParam("card_type", type)
                .responseClass(AuthResponse.class)
                .parser(new GsonParser<>(AuthResponse.class))
                .method(HttpRequest.HttpMethod2.POST)
                .build();
    }
}
