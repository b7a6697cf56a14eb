/*
 * Declares two Retrofit endpoints for a friend tab. The first is a bodyless POST that returns tab
 * info. The second is a form POST that returns one page of card groups, selected by page id, sex
 * and an int page number.
 */
package com.iqiyi.melmetor.api;

import com.iqiyi.ishow.beans.card.HomeGroupBean;
import com.iqiyi.melmetor.friend.model.FriendTabInfo;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BXGApi {
    @POST("/v3/page/get_call_tab.json")
    Call<ApiResponse<FriendTabInfo>> fetchFriendTabInfo();

    @FormUrlEncoded
    @POST("/v3/page/get_call_anchor.json")
    Call<ApiResponse<HomeGroupBean>> fetchFriendTabCardInfo(@Field("page_id") String moduleId,
                                                            @Field("sex") String sex,
                                                            @Field("page") int page);

}
