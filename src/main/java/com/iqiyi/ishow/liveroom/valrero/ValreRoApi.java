package com.iqiyi.ishow.liveroom.valrero;

import model.ValreRoOpenResult;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ValreRoApi {

    /**
     * Sends both IDs as form fields; the reply is read as an ApiResponse wrapping
     * ValreRoOpenResult.
     */
    @POST("/v2/lottery/luck_draw.json")
    @FormUrlEncoded
    Call<ApiResponse<ValreRoOpenResult>> valreRoOpen(@Field("from_room_id") String from_room_id,
                                                     @Field("box_uuid") String box_uuid);

}
