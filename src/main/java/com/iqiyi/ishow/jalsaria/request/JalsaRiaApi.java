/*
 * Declares the Retrofit endpoints for fans groups: group and anchor summaries, paging, the user's
 * joined groups and their details, the fans check, renaming, buying with fans points, and
 * switching the fans medal. All paths are POSTs under /v2/fans. Calls with @Field parameters are
 * form-encoded, and each field goes out under the name in its annotation. Return types differ:
 * some calls return com5, one returns lpt2, and some return a plain Retrofit Call. Each caller
 * must use the matching type.
 */
package com.iqiyi.ishow.jalsaria.request;

import cj0.com5;
import cj0.lpt2;

import com.google.gson.JsonObject;
import com.iqiyi.ishow.jalsaria.model.BuyProdResult;
import com.iqiyi.ishow.jalsaria.model.CheckFansInfo;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.jalsaria.model.JoinedJalsaRia;
import com.iqiyi.ishow.jalsaria.model.JalsaRiaDetail;

import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface JalsaRiaApi {
    /**
     * Only anchor_id is sent, so the response is one anchor's group summary.
     */
    @FormUrlEncoded
    @POST("/v2/fans/fans_info.json")
    com5<ApiResponse<FansInfoData>> getFansInfo(@Field("anchor_id") String anchor_id);//粉丝团概况

    /**
     * authcookie is sent as a form field, not a header, so the caller must pass the current
     * cookie.
     */
    @FormUrlEncoded
    @POST("/v2/fans/anchor_info.json")
    com5<ApiResponse<FansInfoData>> getAnchorInfo(@Field("authcookie") String authcookie, @Field("rank_type") String rank_type, @Field("from_type") String from_type);//用户粉丝团信息

    @POST("/v2/fans/is_fans.json")
    lpt2<ApiResponse<CheckFansInfo>> checkJalsaRiaStatus();

    /**
     * It returns a raw Call, so the caller must enqueue or execute it.
     */
    @FormUrlEncoded
    @POST("/v2/fans/user_fans_list.json")
    Call<ApiResponse<JoinedJalsaRia>> userJalsaRiaList(@Field("authcookie") String authcookie);

    @FormUrlEncoded
    @POST("/v2/fans/get_fans_score.json")
    com5<ApiResponse<FansInfoData>> getJalsaRiaMall(@Field("authcookie") String authcookie, @Field("anchor_id") String anchor_id);

    /**
     * Same endpoint as checkJalsaRiaStatus, but returned as a plain Retrofit Call instead of an
     * lpt2.
     */
    @POST("/v2/fans/is_fans.json")
    Call<ApiResponse<CheckFansInfo>> checkJalsaRiaStatusV2();

    /**
     * page and page_size are ints, and Retrofit form-encodes them as their decimal strings.
     */
    @FormUrlEncoded
    @POST("/v2/fans/get_anchor_page.json")
    com5<ApiResponse<FansInfoData>> getJalsaRiaAnchorPage(@Field("page") int page, @Field("page_size") int page_size, @Field("anchor_id") String anchor_id, @Field("from_type") String from_type);

    @FormUrlEncoded
    @POST("/v2/fans/user_fans_detail.json")
    Call<ApiResponse<JalsaRiaDetail>> userJalsaRiaDetail(@Field("authcookie") String authcookie, @Field("anchor_id") String anchor_id);

    @FormUrlEncoded
    @POST("/v2/fans/rename.json")
    com5<ApiResponse<JsonObject>> rename(@Field("name") String name);

    /**
     * num is a String, so the caller formats the quantity before the call.
     */
    @FormUrlEncoded
    @POST("/v2/fans/buy.json")
    com5<ApiResponse<BuyProdResult>> buyRepoProd(@Field("anchor_id") String anchor_id, @Field("product_id") String product_id, @Field("num") String num);

    /** Wears (medal_status 1) or takes off (2) the fans medal of one anchor (jalsaria.medal.AppConfigManager). */
    @FormUrlEncoded
    @POST("/v2/fans/change_medal_status.json")
    Call<ApiResponse<JsonObject>> changeMedalStatus(@Field("medal_status") int medal_status, @Field("anchor_id") String anchor_id);
}
