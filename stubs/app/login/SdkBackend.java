package app.login;

import android.content.Context;

import sdk.ResultCallback;

/**
 * Stand-in for the carrier's one-tap login SDK (China Telecom's number pre-fetch), which no
 * registry serves and which needs the carrier's network: it keeps the app id and key that
 * initialize is given, and every requestData answers at once with the SDK's JSON form of a
 * failure ({"result": -1, ...}), so the login falls back to its other ways.
 */
public class SdkBackend {

    private static final SdkBackend INSTANCE = new SdkBackend();

    private String appId;
    private String appKey;
    private boolean debug;

    public static SdkBackend getInstance() {
        return INSTANCE;
    }

    /** False when the app id or key is missing. */
    public boolean initialize(Context context, String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
        return appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty();
    }

    public void requestData(Context context, int productId, int type, ResultCallback callback) {
        if (callback != null) {
            String reason = appId == null ? "not initialized" : "no carrier network";
            callback.onResult("{\"result\":-1,\"msg\":\"" + reason + "\"}");
        }
    }

    public void setDebugEnabled(boolean debug) {
        this.debug = debug;
    }
}
