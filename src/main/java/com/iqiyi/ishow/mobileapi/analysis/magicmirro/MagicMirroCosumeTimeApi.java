package com.iqiyi.ishow.mobileapi.analysis.magicmirro;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The analytics server's online-time report: AppTimeReporter sends how long the app was used.
 */
public interface MagicMirroCosumeTimeApi {

    @GET("v5/qishow/act")
    Call<ResponseBody> appCosumeTime(@Query("consume_time") String consumeTime);
}
