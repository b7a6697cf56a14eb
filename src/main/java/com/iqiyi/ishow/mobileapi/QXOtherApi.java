/*
 * Retrofit endpoints for miscellaneous calls: downloading an emotion zip, logging out, fetching
 * the client IP config, sending feedback and updating a notice status. All but getUserIP take the
 * full target as a @Url argument, so one interface serves several hosts, while getUserIP has a
 * fixed absolute URL.
 */
package com.iqiyi.ishow.mobileapi;

import com.iqiyi.melmetor.model.UserIPCloundConfig;

import outcome.ApiResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface QXOtherApi {

    @GET
    Call<ResponseBody> downloadEmotionZip(@Url String url);

    @FormUrlEncoded
    @POST
    Call<ApiResponse> logout(@Url String url, @Field("authcookie") String authcookie, @Field("agenttype") String type);


    @GET("https://dis.video.example/v.f4v")
    Call<UserIPCloundConfig> getUserIP();

    /**
     * The User-Agent is sent as a request header and every other argument is a form field; the
     * parameter pa maps to the email field.
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> sendFeedbackContent(@Url String url,
                                          @Field("ticket") String ticket,
                                          @Field("entry_class") String entry,
                                          @Field("fb_class") String fbClass,
                                          @Field("content") String content,
                                          @Field("phone") String phone,
                                          @Field("email") String pa,
                                          @Field("format") String format,
                                          @Field("qq") String qq,
                                          @Field("fb_applog") String fbApplog,
                                          @Field("user_id") String userId,
                                          @Header("User-Agent") String userAgent,
                                          @Field("device_name") String deviceName
    );

    /**
     * Sends a POST with an empty body and returns the reply body unparsed.
     */
    @POST
    Call<ResponseBody> postFeedBack(@Url String url);

    /**
     * Marks a notice message with a status at the notice server (the url picks the host).
     */
    @FormUrlEncoded
    @POST
    Call<ApiResponse> updateStatus(@Url String url, @Field("location_type") String locationType,
                                   @Field("msg_id") String msgId, @Field("uid") String uid,
                                   @Field("status") String status);
}
