package jalsaria.medal;

import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Switches the fans medal of one anchor on or off for the signed-in user (FansMedalAdapter's
 * on/off buttons). On success the fans detail pages reload (notification 2194, as after an
 * exchange); a refusal shows the server's message.
 */
public class AppConfigManager {

    /** status 1 wears the medal, 2 takes it off (the medal_status values the adapter shows). */
    public void changeMedalStatus(int status, String anchorId) {
        ApiHolder.getInstance().getService(JalsaRiaApi.class).changeMedalStatus(status, anchorId).enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (result.success) {
                    NotificationCenter.getInstance().dispatch(2194);
                } else {
                    ToastHelper.showText(result.message);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ToastHelper.showText(ResultMapper.fromThrowable(t).message);
            }
        });
    }
}
