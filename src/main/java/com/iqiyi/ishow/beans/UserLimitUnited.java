/*
 * Holds feature-limit settings parsed by Gson, one LimitAction per area (common, live, video and
 * audio link) plus banners and an entry message. Every class here is Serializable, so the whole
 * object can go through Java serialization.
 */
package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserLimitUnited implements Serializable {
    public List<BannerInfo> banner_info;
    public LimitAction common;
    public LimitAction live;
    public LimitAction video;

    @SerializedName("audio_link")
    public LimitAction audioLink;

    @SerializedName("enter_msg")
    public EnterMsg enterMsg;
    public static class EnterMsg implements Serializable {
        public String actionType;
    }

    public static class LimitAction implements Serializable {
        //是否被限制 0表示无限制，1表示有限制
        public int has_limit;
        //功能状态 0表示不可用，1表示可用
        public int status;

        //升级版本号
        public String code;

        //升级版本号（对外）
        public String release_version;
        //弹窗提示信息
        public String popup_message;
        //提示信息
        public String  toast;
        //下载地址
        public String download_url;
        //描述
        public String description;

        public String tips;

        @SerializedName("upload_duration")
        public String uploadDuration;

        public String anchor_type;

        //点击跳转到哪个页面
        public String actionType;
    }
}
