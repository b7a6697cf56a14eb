/*
 * Declares two endpoints that bypass the usual relative paths. The first is a GET with an absolute
 * URL, which Retrofit uses in place of the base URL. The second is a form POST whose full path is
 * passed as a @Url argument at call time, along with four string fields.
 */
package com.iqiyi.melmetor.api;

import com.iqiyi.melmetor.model.UserIPCloundConfig;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface QXOtherApi {
    @GET("http://dis.video.example/v.f4v")
    Call<UserIPCloundConfig>  getUserIP();

    @FormUrlEncoded
    @POST
    Call<ApiResponse> updateStatus(@Url String path,
                                           @Field("authcookie") String authcookie,
                                           @Field("agenttype") String agenttype,
                                          @Field("msgids") String msgids,
                                           @Field("status") String status);
}
