/*
 * Retrofit endpoint that streams the body of any absolute URL without buffering it in memory, and
 * asks for the connection to be closed afterwards.
 */
package com.iqiyi.ishow.mobileapi;

import cj0.com5;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface QXDownloadApi {
    //下载文件
    @Streaming
    @Headers("Connection:close")
    @GET
    com5<ResponseBody> downloadFileByUrl(@Url String url);
}
