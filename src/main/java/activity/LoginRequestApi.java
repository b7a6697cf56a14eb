package activity;

import org.json.JSONObject;

import app.callback4.HttpCallback;

/**
 * The sign-in requests of the multi-account dialog: the SMS code request hands on to
 * LoginManager.requestSmsCode (a text message, not a voice call). slided tells that a slide check
 * has already produced the token, which is sent as the request's check token either way.
 */
public class LoginRequestApi {
    private static final LoginRequestApi INSTANCE = new LoginRequestApi();

    public static LoginRequestApi getInstance() {
        return INSTANCE;
    }

    public void sendSmsCode(int action, String phone, String areaCode, String token, boolean slided,
            HttpCallback<JSONObject> callback) {
        LoginManager.getInstance().requestSmsCode(action, phone, areaCode, token, false, callback);
    }
}
