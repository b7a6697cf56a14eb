/*
 * Gson model for the upload endpoint's reply: code, msg and a data object holding the file path,
 * share URL, file id and an inner URL. @Keep keeps the classes intact so that Gson's reflection
 * still finds them.
 */
package com.iqiyi.ishow.upload;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class UploadResponse {
    @SerializedName("code")
    private String code;
    @SerializedName("data")
    private UploadBody data;
    @SerializedName("msg")
    private String msg;

    public String getCode() {
        return code;
    }

    public UploadBody getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Keep
    public static class UploadBody {
        @SerializedName("file_path")
        @Keep
        private String file_path;
        @SerializedName("share_url")
        @Keep
        private String share_url;
        @SerializedName("file_id")
        @Keep
        private String file_id;

        @SerializedName("httpInnerUrl")
        @Keep
        private String httpInnerUrl;


    }
}
