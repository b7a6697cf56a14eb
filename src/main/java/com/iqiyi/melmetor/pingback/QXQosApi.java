/*
 * A Retrofit service. Three GET methods hit the same stat path with different query parameters,
 * and one POST sends a single form-encoded msg field. Retrofit leaves null @Query arguments out of
 * the URL.
 */
package com.iqiyi.melmetor.pingback;

import cj0.lpt2;

import java.util.Map;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface QXQosApi {

    @GET("/stat/b?")
    Call<ApiResponse> appStart(@Query("stb") int status, @Query("t") String pingbackType, @Query("tm") long time, @Query("vfrm") String meta,
                               @Query("nu") String device, @Query("de") String url);

    @GET("/stat/b?")
    Call<ApiResponse> pushFileDownTimes(@Query("t") String pingbackType, @Query("ft") int sourceType, @Query("st") String meta,
                                        @Query("sst") String errorCode);

    /**
     * Each map entry becomes one query parameter, so the caller decides the whole parameter set.
     */
    @GET("/stat/b?")
    Call<ApiResponse> pushStartPlay(@QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST("/appBehavior/c")
    lpt2<ApiResponse> appBehaviorBatch(@Field("msg") String msg);
}
