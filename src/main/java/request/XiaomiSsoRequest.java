package request;

import android.net.Uri;

import passport.http.CommonParams;
import passport.parser.LoginResponseParser;

/**
 * Sign-in with a Xiaomi account (xm_sso.action): its url, and the parser of the login response.
 */
public class XiaomiSsoRequest extends LoginResponseParser {
    public static final String URL = "https://passport.example/apis/thirdparty/xm_sso.action";

    public XiaomiSsoRequest() {
        super(0);
    }

    /** The Xiaomi code and auth code, with the common passport params, signed. */
    public String buildUrl(String code, String authCode) {
        String url = Uri.parse(URL).buildUpon()
                .appendQueryParameter("code", code)
                .appendQueryParameter("auth_code", authCode)
                .build().toString();
        return CommonParams.appendParamsForGet(url);
    }
}
