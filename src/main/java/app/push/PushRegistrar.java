/*
 * Registers this device for push with the server, at most once a day unless the signed-in cookie
 * changes. registerPushDaily reads the stored cookie and the last success time from AppPrefs and
 * decides whether to call registerPush. registerPush stores both values only after a successful
 * response.
 */
package app.push;

import app.update.AppPrefs;

import android.content.Context;

import com.iqiyi.melmetor.api.QXApi;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushRegistrar {
    public static void registerPush(Context context, String cookie, final long currentTime) {
        String qyid = app.net2.ApiHolder.getInstance().getBaseParam().getDeviceId();
        Call<ApiResponse> call = app.api.network.ApiManager.getInstance().getApi(QXApi.class).pushRegister(cookie, qyid, "app_qy_id");
        call.enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // Nothing is stored on failure or on an unsuccessful status, so the next daily
                // check tries again.
                if (response != null && response.isSuccessful()) {
                    AppPrefs.getInstance(context).setLastPushAuthCookie(cookie);
                    AppPrefs.getInstance(context).setLastPushRegisterTime(currentTime);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {

            }
        });
    }

    public static void registerPushDaily(Context context) {
        long lastPushRegisterTime = AppPrefs.getInstance(context).getLastPushRegisterTime();
        String authCookie = AppPrefs.getInstance(context).getLastPushAuthCookie();
        String cookie = app.config2.UserSession.getAuthCookie();
        // A signed-out user counts as the empty cookie, so logging in or out triggers a new
        // registration.
        if (cookie == null) {
            cookie = "";
        }
        long currentTime =System.currentTimeMillis();
        if (authCookie.equals(cookie)) {
            // 24 * 3600 * 1000 is 86,400,000 ms, one day, and it fits in an int.
            if (currentTime - lastPushRegisterTime >= 24 * 3600 * 1000) {
                registerPush(context, cookie, currentTime);
            }
        }else {
            registerPush(context,cookie,currentTime);
        }
    }
}
