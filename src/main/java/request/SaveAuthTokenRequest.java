package request;

import java.util.HashMap;
import java.util.Map;

import passport.http.CommonParams;
import passport.parser.LoginResponseParser;

/**
 * Sign-in with a third party's token got through its SDK (save_auth_token.action): url, params,
 * and the parser of the login response.
 */
public class SaveAuthTokenRequest extends LoginResponseParser {
    public static final String URL = "https://passport.example/apis/thirdparty/save_auth_token.action";

    public SaveAuthTokenRequest() {
        super(0);
    }

    public String getUrl() {
        return URL;
    }

    public Map<String, String> getParams(int loginType, String openid, String accessToken, String accessExpire,
                                         String unionid, String pea) {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(loginType));
        params.put("openid", openid);
        params.put("access_token", accessToken);
        params.put("expires_in", accessExpire);
        params.put("unionid", unionid);
        params.put("pea", pea);
        CommonParams.addCommonParams(params);
        return params;
    }
}
