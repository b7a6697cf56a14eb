/*
 * Retrofit GET and POST calls that send analytics events to act, push and play endpoints and
 * return the replies as raw bodies. The event kind is set partly by constants in the path query
 * (t, qx_func, bstp) and partly by arguments, and Retrofit appends @Query and @QueryMap values
 * after the fixed ones. Paths without a leading slash resolve relative to the base URL's path,
 * while paths starting with / resolve from the host root, so the two styles can reach different
 * URLs under one base. Several method names are overloaded, and each overload maps to its own
 * request.
 */
package com.iqiyi.ishow.mobileapi.analysis.magicmirro;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MagicMirroAnalyticsApi {

    /**
     * t is fixed at 21 here while bstp comes from the argument; a bstp key inside data would add a
     * second bstp parameter, because Retrofit appends rather than replaces.
     */
    @GET("v5/qishow/act?t=21")
    Call<ResponseBody> pageShow(@Query("ce") String ce,
                                @Query("bstp") int bstp,
                                @QueryMap Map<String, String> data);

    /**
     * Same event as the first overload, but with bstp fixed at 1 and only ce and rpage sent.
     */
    @GET("v5/qishow/act?t=21&bstp=1")
    Call<ResponseBody> pageShow(@Query("ce") String ce,
                                @Query("rpage") String rpage
    );

    /**
     * qx_func is fixed at 11, and rpage, bstp and ce follow as query values.
     */
    @GET("v5/qishow/act?qx_func=11")
    Call<ResponseBody> pageInitialize(@Query("rpage") String rpage,
                                      @Query("bstp") int bstp,
                                      @Query("ce") String ce);

    @GET("v5/qishow/act?qx_func=11")
    Call<ResponseBody> pageInitialize(@QueryMap Map<String, String> data);

    /**
     * Fixed t=20 with ismult=1; every other parameter comes from data.
     */
    @GET("/v5/qishow/act?t=20&ismult=1")
    Call<ResponseBody> pingbackClick(@QueryMap Map<String, String> data);

    @GET("/v5/qishow/act?t=21")
    Call<ResponseBody> pageShow(@Query("rn") String t,
                                @QueryMap Map<String, String> data);

    /**
     * The trailing ? leaves no fixed query, so the event type must come in through rn or data.
     */
    @GET("/v5/qishow/act?")
    Call<ResponseBody> blockShow(@Query("rn") String t,
                                @QueryMap Map<String, String> data);

    /**
     * Form POST that carries the whole event as one msg field instead of query parameters.
     */
    @FormUrlEncoded
    @POST("/v5/qishow/act")
    Call<ResponseBody> blockShow(@Field("msg") String msg);

    /**
     * @param infc_type 接口类型
     * @param qx_func   功能id
     */
    @GET("v5/qishow/act")
    Call<ResponseBody> requestPingback(@Query("infc_type") String infc_type, @Query("qx_func") String qx_func);

    /**
     * qx_func comes from act_type here instead of being fixed, so one method covers several
     * short-video actions.
     */
    @GET("v5/qishow/act")
    Call<ResponseBody> shortVideoPingback(@Query("qx_func") int act_type,
                                          @Query("r") String rpage,
                                          @Query("c1") String c1,
                                          @Query("ve") String ve,
                                          @Query("xc_erf") String xc_erf,
                                          @Query("al_id") String msgid,
                                          @Query("model_id") String model_id,
                                          @Query("r_eventid") String video_identifier);

    /**
     * qx_func is fixed at 1 for the start event, and roleType goes out as pt.
     */
    @GET("v5/qishow/act?qx_func=1")
    Call<ResponseBody> shortVideoStartPingback(@Query("dfp") String dfp,
                                               @Query("r") String rpage,
                                               @Query("c1") String c1,
                                               @Query("ve") String ve,
                                               @Query("xc_erf") String xc_erf,
                                               @Query("al_id") String msgid,
                                               @Query("model_id") String model_id,
                                               @Query("pt") int roleType,
                                               @Query("r_eventid") String video_identifier);

    /**
     * Fixed qx_func=4 for the end event; endtp carries the alivetime argument.
     */
    @GET("v5/qishow/act?qx_func=4")
    Call<ResponseBody> shortVideoEndPingback(@Query("r") String rpage,
                                             @Query("c1") String c1,
                                             @Query("ve") String ve,
                                             @Query("xc_erf") String xc_erf,
                                             @Query("al_id") String msgid,
                                             @Query("model_id") String model_id,
                                             @Query("pt") int roleType,
                                             @Query("endtp") int alivetime,
                                             @Query("r_eventid") String video_identifier);

    @GET("/v5/qishow/push")
    Call<ResponseBody> pushPingBack(@Query("type") String type,
                                    @Query("msgid") String msgid,
                                    @Query("push_app") String push_app,
                                    @Query("msgtype") String msgtype);

    /**
     * All nine values, including t, are query arguments, and only the path is fixed.
     */
    @GET("/v5/qishow/play?")
    Call<ResponseBody> videoPlayerNum(@Query("r") String r,
                                                     @Query("xc_erf") String xc_erf,
                                                     @Query("from_type") String from_type,
                                                     @Query("isplay") String isplay,
                                                     @Query("load_time") String load_time,
                                                     @Query("endtype") String endtype,
                                                     @Query("playtime") String playtime,
                                                     @Query("errcode") String errcode,
                                                     @Query("t") String t);

    @GET("v5/qishow/act?")
    Call<ResponseBody> baseLineBigCoreState(@Query("t") String t,
                                            @Query("rpage") String r,
                                            @Query("xc_erf") String xc_erf,
                                            @Query("xc_dlfs") String xc_dlfs,
                                            @Query("anchor_id") String anchor_id,
                                            @Query("roomid") String roomid);

}
