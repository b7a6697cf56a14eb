/*
 * Declares Retrofit form-encoded POST endpoints for anchor ratings. Every call sends the
 * authcookie and anchor_id fields, and only markAnchor also sends an integer score. Each method
 * returns a Call that has not run yet, so the caller decides whether to execute it or enqueue it.
 */
package com.iqiyi.ishow.rating;

import outcome.ApiResponse;

import app.rating2.MineRatingResult;
import app.rating2.RatingTotal;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RatingApi {
    @FormUrlEncoded
    @POST("v2/mark/anchor.json")
    Call<ApiResponse> markAnchor(@Field("authcookie") String authcookie, @Field("anchor_id") String anchor_id, @Field("score") int score);

    @FormUrlEncoded
    @POST("v2/mark/get_anchor.json")
    Call<ApiResponse<RatingTotal>> getRattingTotal(@Field("authcookie") String authcookie, @Field("anchor_id") String anchor_id);

    @FormUrlEncoded
    @POST("v2/mark/to_anchor.json")
    Call<ApiResponse<MineRatingResult>> getMineRatting(@Field("authcookie") String authcookie, @Field("anchor_id") String anchor_id);
}
