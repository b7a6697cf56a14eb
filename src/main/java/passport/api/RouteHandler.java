package passport.api;

import android.content.Context;
import android.os.Bundle;

import app.callback4.HttpCallback;

/**
 * The host's router for the passport SDK, handed in through PassportConfig and kept by
 * ServiceLocator (PassportSession.getAccountApi()); null unless the host sets one.
 */
public interface RouteHandler {

    /** The third-party account SDKs that the host carries. */
    ThirdLoginApi getThirdLoginApi();

    interface ThirdLoginApi {
        /** Hands the app's access token on to the third-party account SDK. */
        void setIqiyiAccessToken(String accessToken);

        /** Asks QQ to authorize this app; the bundle carries the authorization's answer. */
        void authorizeQq(Context context, HttpCallback<Bundle> callback);
    }
}
