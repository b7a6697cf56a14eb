package openid;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONObject;

import app.callback4.ResponseParser;
import network.ServerConfig;

/**
 * The Xiaomi sign-in's openid request (a sign-in service: its server is looked for where the
 * "melmetor.server" setting points, network.ServerConfig): the request URL for the app id and the
 * Xiaomi access token, and the reply's openId (at the top or under "data"), null when it has none.
 */
public class ParamEncoder implements ResponseParser<String> {

    public String buildUrl(String appId, String token) {
        return Uri.parse(ServerConfig.getInstance().getApiServer()).buildUpon()
                .appendEncodedPath("xiaomi/openid")
                .appendQueryParameter("clientId", appId)
                .appendQueryParameter("token", token)
                .build().toString();
    }

    @Override
    public String parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject data = json.optJSONObject("data");
        String openId = json.optString("openId", data == null ? "" : data.optString("openId"));
        return TextUtils.isEmpty(openId) ? null : openId;
    }
}
