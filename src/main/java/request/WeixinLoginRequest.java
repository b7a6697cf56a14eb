package request;

import java.util.HashMap;
import java.util.Map;

import passport.http.CommonParams;
import passport.parser.LoginResponseParser;

/**
 * Sign-in with the code WeChat's authorisation gave (weixin_callback.action): url, params, and the
 * parser of the login response.
 */
public class WeixinLoginRequest extends LoginResponseParser {
    public static final String URL = "https://passport.example/apis/thirdparty/weixin_callback.action";

    public WeixinLoginRequest() {
        super(0);
    }

    public String getUrl() {
        return URL;
    }

    public Map<String, String> getParams(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        CommonParams.addCommonParams(params);
        return params;
    }
}
