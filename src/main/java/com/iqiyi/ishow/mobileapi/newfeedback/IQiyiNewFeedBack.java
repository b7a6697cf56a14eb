/*
 * A Retrofit service that posts a feedback request body to the feedbacks endpoint and returns an
 * unexecuted call.
 */
package com.iqiyi.ishow.mobileapi.newfeedback;

import outcome.FeedBackResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 新版本的反馈机制
 */
public interface IQiyiNewFeedBack {
    @POST("/feedbacks")
    Call<FeedBackResponse> sendFeedBacks(@Body RequestBody requestBody);
}
