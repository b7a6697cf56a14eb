/*
 * Uploads a local file to an upload endpoint with OkHttp. The caller creates the request with the
 * file data and auth token, calls fetchAccessToken to get an access token through the Retrofit
 * QXApi service, then passes that token to upload. upload stores the token, wraps the file in a
 * ProgressRequestBody and enqueues the POST. buildRequest and buildUploadUrl read accessToken and
 * progressBody, so they depend on upload having set both first. Results come back through
 * StringPairListener as an error message and a JSON payload, where an empty message means success.
 */
package com.iqiyi.ishow.upload;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.beans.video.AccessToken;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.net2.OkHttpHolder;

import app.net2.ApiHolder;

import outcome.ApiResponse;

import app.net3.NetworkCallback;

import app.account.TokenListener2;

import app.account.StringPairListener;

import app.account2.ServiceConfig;

import app.log10.TextFormat;

import app.log3.Logger2;

import sensor.SensorReporter;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadRequest {
    /**
     * Fifteen days in seconds: 15*24*60*60 = 1,296,000.
     */
    public static final Long DEFAULT_EXPIRE_SECONDS = 15 * 24 * 60 * 60L;

    /**
     * Holds the call that upload enqueues, and is null until then.
     */
    public Call uploadCall;

    public String shareExpire;

    public String authToken;

    public String fileType;

    public long fileSize;

    public String businessType;

    public OkHttpClient httpClient;

    public String filePath;

    public String requestTime;

    public String accessToken;
    public String lastUploadTime;

    public ProgressRequestBody progressBody;

    public UploadRequest(String filePath, String fileType, long fileSize, String authToken, String businessType) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileSize = fileSize;
        this.authToken = authToken;
        this.businessType = businessType;
        // Uses the shared client from OkHttpHolder instead of building one for each request.
        httpClient = OkHttpHolder.getClient();
        requestTime = String.valueOf(System.currentTimeMillis());
        long shareDelay = DEFAULT_EXPIRE_SECONDS;
        if (ServiceConfig.getInstance().getUserService() != null &&
                ServiceConfig.getInstance().getAppDelegate() != null &&
                ServiceConfig.getInstance().getAppDelegate().getAppConfig() != null &&
                ServiceConfig.getInstance().getAppDelegate().getAppConfig().calriTec != null) {
            // When the whole config chain is present, the storage_expire_time from calriTec is
            // passed to TextFormat.parseLongOr, with the current delay as its second argument.
            shareDelay = TextFormat.parseLongOr(
                    ServiceConfig.getInstance().getAppDelegate().getAppConfig().calriTec.storage_expire_time,
                    shareDelay);
        }
        long curSec = System.currentTimeMillis() / 1000;
        // The expiry is an absolute time in epoch seconds: with the default delay and a current
        // time of 1,000 s it is 1,297,000.
        shareExpire = String.valueOf(curSec + shareDelay);
    }

    public final Request buildRequest() {
        // Each value is sent twice, once in the query string from buildUploadUrl and once as a
        // header. The body is progressBody, so upload must have created it first.
        return new Request.Builder()
                .url(buildUploadUrl())
                .header("calvilin_bizid", "melmetor_video")
                .header("file_type", fileType)
                .header("file_size", fileSize + "")
                .header("auth_token", authToken)
                .header("business_type", businessType)
                .header("share_type", "external")
                .header("access_token", accessToken)
                .header("share_expire", shareExpire)
                .header("Connection", "close")
                .post(progressBody)
                .build();
    }

    public void fetchAccessToken(TokenListener2 tokenListener) {
        // Without a stored auth token the listener gets "error" right away and no request is made.
        if (TextUtils.isEmpty(ServiceConfig.getInstance().getAppDelegate().getAuthToken())) {
            if (tokenListener != null) {
                tokenListener.onToken("error", null);
            }
            return;
        }
        retrofit2.Call<ApiResponse<AccessToken>> call = ApiHolder.getInstance().getService(QXApi.class).getAccessToken();
        // Reports a sensor event before the request is sent; the success branches further down
        // report with other codes.
        SensorReporter.reportSmallVideo(
                3,
                300,
                ServiceConfig.getInstance().getAppDelegate().getUserId());
        call.enqueue(new NetworkCallback<AccessToken>() {
            @Override
            public void onBusinessSuccess(Request request, ApiResponse<AccessToken> body) {
                if (tokenListener == null) {
                    return;
                }
                AccessToken accessToken = body.getData();
                String code = body.getCode();
                String msg = body.getMsg();
                // Success needs both the expected code and non-null data. The listener then gets
                // an empty message and the token; otherwise it gets the server message and null.
                if (StringUtils.isEqual("A00000", code) && accessToken != null) {
                    SensorReporter.reportSmallVideo(
                            3,
                            301,
                            ServiceConfig.getInstance().getAppDelegate().getUserId());
                    tokenListener.onToken("", accessToken);
                } else {
                    tokenListener.onToken(msg, null);
                }
            }

            @Override
            public void onBusinessError(ApiResponse<AccessToken> body) {
                // Business errors pass on the server message with a null token.
                if (tokenListener != null) {
                    tokenListener.onToken(body.getMsg(), null);
                }
            }
        });
    }

    public void upload(ProgressRequestBody.ProgressListener progressListener,
                       final StringPairListener resultListener, String accessToken) {
        // A missing auth token, file path or access token fails at once through the listener, with
        // no network call.
        if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(filePath) || TextUtils.isEmpty(accessToken)) {
            if (resultListener != null) {
                resultListener.onResult("response is not success.", "");
            }
            return;
        }
        File file = new File(filePath);
        // A path that does not exist on disk fails the same way.
        if (!file.exists()) {
            if (resultListener != null) {
                resultListener.onResult("response is not success.", "");
            }
            return;
        }
        // Stored before buildRequest because both buildUploadUrl and the access_token header read
        // this field.
        this.accessToken = accessToken;
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        progressBody = new ProgressRequestBody(requestBody, progressListener);
        Request uploadRequest = buildRequest();
        // Reset just before the call is created, so requestTime marks when the request is sent and
        // not when this object was built.
        requestTime = String.valueOf(System.currentTimeMillis());
        uploadCall = httpClient.newCall(uploadRequest);
        // OkHttp runs these callbacks on a background thread, so listeners must switch threads
        // before they touch views.
        uploadCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (resultListener != null) {
                    // Transport failures report a fixed failure message with no payload.
                    resultListener.onResult("上传失败", "");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (resultListener == null) {
                    // When there is no listener, the response is still closed so its connection is
                    // released.
                    if (response != null && response.body() != null) {
                        response.close();
                    }
                    return;
                }
                // A missing, non-2xx or bodiless response has whatever exists closed and reports
                // the generic failure.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    if (response != null && response.body() != null) {
                        response.close();
                    }
                    resultListener.onResult("response is not success.", "");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    // string() reads the whole body and closes it, so this path needs no explicit
                    // close.
                    UploadResponse apiResponse = gson.fromJson(response.body().string(), UploadResponse.class);
                    if (apiResponse == null) {
                        resultListener.onResult("response is not success.", "");
                        return;
                    }
                    String code = apiResponse.getCode();
                    String msg = apiResponse.getMsg();
                    // The data object is turned back into JSON and handed to the listener as the
                    // payload string.
                    String jsonData = gson.toJson(apiResponse.getData());
                    Logger2.logVerbose("UploadRequest", "jsonData is :" + jsonData);
                    if (resultListener != null && StringUtils.isEqual("A00000", code) && apiResponse.getData() != null) {
                        SensorReporter.reportSmallVideo(
                                3,
                                302,
                                ServiceConfig.getInstance().getAppDelegate().getUserId());
                        // lastUploadTime is set only when an upload succeeds.
                        lastUploadTime = String.valueOf(System.currentTimeMillis());
                        resultListener.onResult("", jsonData);
                    } else if (resultListener != null && StringUtils.isEqual("A00018", code)) {
                        SensorReporter.reportSmallVideo(
                                3,
                                303,
                                ServiceConfig.getInstance().getAppDelegate().getUserId());
                        resultListener.onResult("视频上传次数受限", "");
                    } else if (resultListener != null) {
                        // Any other code passes on the server's msg with an empty payload.
                        resultListener.onResult(msg, "");
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed JSON produces a fixed parse-failure message.
                    e.printStackTrace();
                    if (resultListener != null) {
                        resultListener.onResult("参数解析失败", "");
                    }
                }
            }
        });
    }

    public final String buildUploadUrl() {
        // The values are joined as they are, with no URL encoding.
        return "https://upload.example/common_upload?calvilin_bizid=melmetor_video" +
                "&file_type=" + fileType +
                "&file_size=" + fileSize +
                "&auth_token=" + authToken +
                "&business_type=" + businessType +
                "&share_type=external" +
                "&access_token=" + accessToken +
                "&share_expire=" + shareExpire;
    }
}
