// Stand-in for the China Mobile one-tap sign-in SDK (not served by any registry). A carrier sign-in service is
// not rebuilt: every request answers with the SDK's "no SIM / not supported" result.
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static final AuthnHelper INSTANCE = new AuthnHelper();

    public static AuthnHelper getInstance(Context context) {
        return INSTANCE;
    }

    private static JSONObject unsupported() {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", "200010");
            result.put("desc", "carrier sign-in is not available in this build");
        } catch (JSONException e) {
            // not reached
        }
        return result;
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        if (listener != null) {
            listener.onGetTokenComplete(unsupported());
        }
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        if (listener != null) {
            listener.onGetTokenComplete(unsupported());
        }
    }
}
