/*
 * Declares form-encoded Retrofit POST reports. One upload goes to /qos/f and returns a typed
 * SensorUploadResult, and three calls go to /qos/a, sending their fields either one by one or as a
 * whole map.
 */
package com.iqiyi.ishow.mobileapi.sensor;

import java.util.Map;

import outcome.ApiResponse;

import sensor.SensorUploadResult;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IQiyiSensorUploadApi {
    //QX客户端结果上报
    @FormUrlEncoded
    @POST("/qos/f")
    Call<ApiResponse<SensorUploadResult>> qxUploadFile(@Field("file") String fileString);

    //QX客户端结果上报
    @FormUrlEncoded
    @POST("/qos/a")
    Call<ApiResponse> qxUploadLogs(@Field("file") String fileString, @Field("t") String t, @Field("content") String fileJson, @Field("evetp")int evetp,@Field("stp")int stp);


    //QoS打点上报
    @FormUrlEncoded
    @POST("/qos/a")
    Call<ApiResponse> pustQosPingback(@FieldMap Map<String, String> field);

    //qx资源下载结果打点
    @FormUrlEncoded
    @POST("/qos/a")
    Call<ApiResponse> qxDownloadResource(@Field("t") String t, @Field("rtp") int rtp, @Field("stb") int stb);

}
