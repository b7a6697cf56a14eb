package lotteryapi;

import com.iqiyi.ishow.beans.lottery.LotteryResultBean;

import app.lottery2.ResultCallback;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The result of a room's lottery, beside the set-up requests of lotterypresenter.LotteryPresenter:
 * the callback gets the LotteryResultBean on success, and onFail on any failure.
 */
public final class LotteryApi {

    /** The result request of the room's lottery. */
    public interface ResultApi {
        @FormUrlEncoded
        @POST("/v2/lottery/get_lottery_result.json")
        Call<ApiResponse<LotteryResultBean>> getLotteryResult(@Field("room_id") String roomId);
    }

    private LotteryApi() {
    }

    public static void queryResult(String roomId, final ResultCallback callback) {
        ApiHolder.getInstance().getService(ResultApi.class).getLotteryResult(roomId)
                .enqueue(new Callback<ApiResponse<LotteryResultBean>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<LotteryResultBean>> call, Response<ApiResponse<LotteryResultBean>> response) {
                        ApiResponse<LotteryResultBean> body = response.body();
                        if (response.isSuccessful() && body != null && body.isSuccessful() && body.getData() != null) {
                            callback.onSuccess(body.getData());
                        } else {
                            callback.onFail();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<LotteryResultBean>> call, Throwable t) {
                        callback.onFail();
                    }
                });
    }
}
