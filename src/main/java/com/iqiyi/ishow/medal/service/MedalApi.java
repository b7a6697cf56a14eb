/*
 * Declares one form-encoded POST to /v2/user/wear_medal.json that sends type, wearing_status,
 * medal_id and anchor_id. It returns a raw ApiResponse with no typed data.
 */
package com.iqiyi.ishow.medal.service;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 勋章相关接口
 */
public interface MedalApi {
    @FormUrlEncoded
    @POST("/v2/user/wear_medal.json")
    Call<ApiResponse> medalWear(
            @Field("type") String type,
            @Field("wearing_status") int wearingStatus,
            @Field("medal_id") String medalId,
            @Field("anchor_id") String anchor_id);

}
