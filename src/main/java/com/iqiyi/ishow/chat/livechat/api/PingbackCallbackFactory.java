package com.iqiyi.ishow.chat.livechat.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Pingbacks are sent and forgotten: the answer's body is closed and a failure is dropped.
 */
public final class PingbackCallbackFactory {

    private PingbackCallbackFactory() {
    }

    public static Callback<ResponseBody> create() {
        return new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.body() != null) {
                    response.body().close();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        };
    }
}
