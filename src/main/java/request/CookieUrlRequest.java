package request;

import org.json.JSONObject;

import app.callback4.ResponseParser;
import passport.http.CommonParams;

/**
 * The signed-in user's access token and phone (PassportModuleImpl.fetchAppConfig reads
 * access_token and phone): the url, and the parser that hands on the response's data object.
 */
public class CookieUrlRequest implements ResponseParser<JSONObject> {
    public static final String URL = "https://passport.example/apis/user/atoken_phone.action";

    public String buildUrl() {
        return CommonParams.appendParamsForGet(URL);
    }

    /** The data object, or an empty one when the answer has none. */
    @Override
    public JSONObject parse(JSONObject json) {
        JSONObject data = json == null ? null : json.optJSONObject("data");
        return data == null ? new JSONObject() : data;
    }
}
