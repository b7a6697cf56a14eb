package com.iqiyi.passportsdk.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.api.PassportApi;
import app.callback4.HttpCallback;
import app.callback4.HttpRequest;
import app2.PassportSession;

/**
 * The in-app check of a login's security token (the server's verify scene 11): the token and the
 * device fingerprint go to the passport, which answers "A00000" with the token the login goes on
 * with (empty: the login keeps its own); any other code, or no answer, is a failure.
 */
public final class TokenVerifier {
    static final String PATH = "security/verify_token.action";

    private TokenVerifier() {
    }

    public static void verify(Context context, String token, String dfp, final HttpCallback<String> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("token", token == null ? "" : token);
        params.put("dfp", dfp == null ? "" : dfp);
        HttpRequest<JSONObject> request = HttpRequest.create(JSONObject.class)
                .setUrl(PassportApi.BASE_URL + PATH).setParams(params).setMethod(1)
                .setCallback(new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if (callback == null) {
                            return;
                        }
                        if (response != null && "A00000".equals(response.optString("code"))) {
                            JSONObject data = response.optJSONObject("data");
                            callback.onSuccess(data == null ? "" : data.optString("token"));
                        } else {
                            callback.onFailed(response == null ? null : response.optString("code"));
                        }
                    }

                    @Override
                    public void onFailed(Object error) {
                        if (callback != null) {
                            callback.onFailed(error);
                        }
                    }
                });
        PassportSession.getVerifyApi().sendRequest(request);
    }

    public static void verifyToken(Context context, String token, String dfp, HttpCallback<String> callback) {
        verify(context, token, dfp, callback);
    }
}
