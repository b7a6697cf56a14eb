/*
 * Two GET calls that report timing to a /qos endpoint, one for a named API call's duration and one
 * for app launch cost, told apart by the fixed t value.
 */
package com.iqiyi.ishow.mobileapi.analysis.longyuan;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LYAnalyticsApi {

    @GET("/qos?t=50318_4")
    Call<ResponseBody> apiDuration(@Query("ct") String method_name,
                                                  @Query("tm3") long tm);

    @GET("/qos?t=50318_1")
    Call<ResponseBody> appQosLauchCost(
                                                      @Query("tm3") long tm);
}
