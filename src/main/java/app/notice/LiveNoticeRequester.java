/*
 * Sends two asynchronous requests and broadcasts their successful results through
 * NotificationCenter instead of returning them to the caller. fetchLiveNotice posts a room's
 * notice data under GET_LIVE_NOTICE. fetchMsgStatus posts the has_new flag under
 * MSG_REQUEST_SUCCESS. Both send the auth cookie from UserSession. Failed calls and unsuccessful
 * bodies are dropped, so listeners hear nothing in those cases.
 */
package app.notice;

import android.text.TextUtils;

import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.api.QXApi;
import com.iqiyi.melmetor.model.LiveNoticeData;
import com.iqiyi.melmetor.model.UserCenterMsgStatus;

import app.api.network.ApiManager;
import app.config2.UserSession;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveNoticeRequester {

    public static void fetchLiveNotice(String roomId) {
        // A null or empty room id sends no request and dispatches nothing.
        if (TextUtils.isEmpty(roomId)) return;
        QXApi api = ApiManager.getInstance().getApi(QXApi.class);
        api.getLiveNotice(UserSession.getAuthCookie(), roomId).enqueue(new Callback<ApiResponse<LiveNoticeData>>() {
            @Override
            public void onResponse(Call<ApiResponse<LiveNoticeData>> call,
                                   Response<ApiResponse<LiveNoticeData>> response) {
                if (null != response && null != response.body() && response.body().isSuccess()) {
                    LiveNoticeData data = response.body().getData();
                    // data is not checked here, so listeners may receive null.
                    NotificationCenter.getInstance().dispatch(R.id.GET_LIVE_NOTICE, data);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<LiveNoticeData>> call, Throwable t) {
            }
        });
    }

    /**
     * 获取顶部消息有无新消息的状态
     */
    public static void fetchMsgStatus() {
        // With no auth cookie no request is made, so a logged-out session never causes a
        // MSG_REQUEST_SUCCESS dispatch.
        if (TextUtils.isEmpty(UserSession.getAuthCookie())) return;
        QXApi api = ApiManager.getInstance().getApi(QXApi.class);
        api.requestMsgStatus(UserSession.getAuthCookie()).enqueue(new Callback<ApiResponse<UserCenterMsgStatus>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserCenterMsgStatus>> call,
                                   Response<ApiResponse<UserCenterMsgStatus>> response) {
                // Unlike fetchLiveNotice, a null data object is filtered out too, because has_new
                // is read from it.
                if (null != response && null != response.body() && response.body().isSuccess()
                        && null != response.body().getData()) {
                    String val = response.body().getData().has_new;
                    NotificationCenter.getInstance().dispatch(R.id.MSG_REQUEST_SUCCESS, val);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserCenterMsgStatus>> call, Throwable t) {
            }
        });
    }

}
