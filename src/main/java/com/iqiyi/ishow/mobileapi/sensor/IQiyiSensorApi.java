/*
 * Declares the Retrofit GET reports sent to the /stat/b path. Each method fixes its event type t,
 * and sometimes further parameters, inside the path, and adds its arguments as query parameters.
 * The methods return unexecuted calls, so the caller must execute or enqueue them. Methods typed
 * with ResponseBody leave the reply unparsed, while those typed with ApiResponse have it
 * converted. shortVideoPlay and shortVideoOnWaiting share one event type and differ only in the
 * parameters they send.
 */
package com.iqiyi.ishow.mobileapi.sensor;

import outcome.ApiResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface IQiyiSensorApi {
    //app冷启动/唤醒启动上报
    @GET("/stat/b?t=launch&stb=-1")
    Call<ResponseBody> appStart(@Query("iv") String iv,
                                @Query("vfrm") String vfrm,
                                @Query("nw") String nw,
                                @Query("de") String de,
                                @Query("re") String re,
                                @Query("nu") String nu);

    //桌面快捷方式
    //t=appicon
    @GET("/stat/b?t=appicon")
    Call<ResponseBody> addShortcut(
            @Query("iv") String iv,
            @Query("did") String did,
            @Query("stb") String statb
    );

    //文件下载上报
    @GET("/stat/b?t=filedownload&")
    Call<ApiResponse> pushFileDownTimes(@Query("ft") int ft,
                                        @Query("st") String st,
                                        @Query("sst") String sst,
                                        @Query("nw") String nw);

    //拉流成功
    @GET("/stat/b?t=pullstream&st=4&")
    Call<ApiResponse> pushPlaySuccess(
            @Query("sst") String sst,
            @Query("stb") String stb,
            @Query("ec") String ecJson,
            @Query("sn") String sn,
            @Query("plyv") String plyv,
            @Query("roomid") String roomId,
            @Query("ri") String ri);

    //直播播放实时数据
    @GET("/stat/b?t=playprg")
    Call<ResponseBody> playprg(@Query("nw") String nw,
                               @Query("stb") String stb,
                               @Query("t1") String t1,
                               @Query("t2") String t2,
                               @Query("t3") String t3,
                               @Query("t4") String t4,
                               @Query("t5") String t5,
                               @Query("t6") String t6,
                               @Query("t7") String t7,
                               @Query("iv") String iv,
                               @Query("ri") String ri,
                               @Query("roomid") String roomId);

    //直播间播放时长
    @GET("/stat/b?t=playtime&tag_end=2&anchor_t=2")
    Call<ResponseBody> playtime(@Query("plyv") String plyv,
                                @Query("iv") String iv,
                                @Query("tm") String tm,
                                @Query("liveid") String liveId,
                                @Query("roomid") String roomId,
                                @Query("anchorid") String anchorId,
                                @Query("md") String md,
                                @Query("vfrm") String vfrm,
                                @Query("xc_erf") String xcErf,
                                @Query("xc_dlfs") String xcDlfs,
                                @Query("ri") String ri);

    /**
     * http请求错误
     */
    @GET("/stat/b?t=webloaderr&")
    Call<ApiResponse> webloadError(@Query("st") String st,
                                   @Query("sst") String sst,
                                   @Query("nw") String nw);

    /**
     * 特效播放上报
     */
    @GET("/stat/b?t=fileplay&ft=3")
    Call<ResponseBody> effectPlayer(@Query("st") String st,
                                    @Query("sst") String sst,
                                    @Query("nw") String nw);

    /**
     * 连麦
     */
    @GET("/stat/b?t=vallarex&")
    Call<ApiResponse> vallarex(@Query("st") String st,
                              @Query("sst") String sst,
                              @Query("mcu_roomid") String mcuRoomID,
                              @Query("tag_end") String tagEnd);

    // 上报短视频播放时长
    @GET("/stat/b?t=shortvideoplay")
    Call<ApiResponse> shortVideoPlay(@Query("iv") String iosVersion,
                                     @Query("vfrm") String vfrm,
                                     @Query("t1") long duration,
                                     @Query("t2") long length,
                                     @Query("plyv") String cid,
                                     @Query("evetp") int state,
                                     @Query("stb") String stb);

    // 上报短视频播放时长进度
    @GET("/stat/b?t=shortvideoplay")
    Call<ApiResponse> shortVideoOnWaiting(@Query("iv") String iosVersion,
                                          @Query("vfrm") String vfrm,
                                          @Query("tm") int second,
                                          @Query("plyv") String cid,
                                          @Query("evetp") int state,
                                          @Query("qpid") String qpid);


    //小视频播放时长等相关数据
    @GET("/stat/b?t=smallvideo&")
    Call<ResponseBody> smallVideo(@Query("nw") String nw,
                                  @Query("st") int st,
                                  @Query("sst") int sst,
                                  @Query("iv") String iv);
}
