/*
 * A singleton that asks the server for the activity list of a chat room and broadcasts the result.
 * fetchActivities sends an asynchronous request, passing both room ids plus a fixed empty string
 * and 0. Only an HTTP success whose body reports success and carries data is dispatched, as
 * REFRESH_ACTIVITY with the JSON text as the single argument. Every other outcome broadcasts
 * nothing.
 */
package app.config2;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.melmetor.R.ViewIds;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.chat.effect.ChatRoomPresenter;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

/**
 * 聊天室 activity 列表拉取。
 *
 * <p>单例模式，拉取当前房间活动列表，
 * 拉取完毕后通过通知中心广播活动列表数据。
 */
public class ActivityFetcher {
    public ChatRoomPresenter activityService = new ChatRoomPresenter();
    public static ActivityFetcher instance = new ActivityFetcher();

    public static ActivityFetcher getInstance() {
        return instance;
    }

    public void fetchActivities(String roomId, String roomId2) {
        // With an empty first room id nothing is sent, so listeners get no refresh for that call.
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        ApiHolder.getInstance().getService(QXApi.class).getAllActivitis(roomId, roomId2, "", 0).enqueue(new Callback<ApiResponse<JsonElement>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonElement>> call, Response<ApiResponse<JsonElement>> response) {
                if (response.isSuccessful()) {
                    ApiResponse<JsonElement> body = response.body();
                    if (body != null && body.isSuccessful() && body.getData() != null) {
                        // The JSON element is turned into a String by toString, so listeners
                        // receive text and parse it themselves.
                        NotificationCenter.getInstance().dispatch(ViewIds.REFRESH_ACTIVITY, new Object[]{body.getData().toString()});
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonElement>> call, Throwable t) {

            }
        });
    }
}
