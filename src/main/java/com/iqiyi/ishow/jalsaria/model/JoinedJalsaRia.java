/*
 * Gson-mapped list of fan groups the user has joined. It carries the shared FansInfoBean, image
 * tips, and two lists of the same row type that split valid groups from invalid ones.
 */
package com.iqiyi.ishow.jalsaria.model;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.ImageTipBean;

import java.util.List;

/**
 * 已加入的铁粉团
 */
public class JoinedJalsaRia {

    @SerializedName("fans_info")
    public FansInfoData.FansInfoBean fansInfo;
    @SerializedName("img")
    public List<ImageTipBean> imageTipBeanList;
    @SerializedName("valid_fans")
    public List<JalsaRiaItem> validFanList;
    @SerializedName("invalid_fans")
    public List<JalsaRiaItem> invalidFanList;

    /**
     * JalsaRiaItem and Msg are inner, not static, classes.
     */
    public class JalsaRiaItem {
        @SerializedName("user_id")
        public String userId;                 //用户id
        @SerializedName("room_id")
        public String roomId;                 //房间id
        @SerializedName("nick_name")
        public String nickName;               //用户昵称
        @SerializedName("fans_medal_url")
        public String fansMedalUrl;           //粉丝团等级图标链接
        @SerializedName("user_icon")
        public String userIcon;                 //用户头像
        @SerializedName("msg_str")
        public String msgStr="";
        /**
         * A nested object with content and color, next to the plain string msg_str.
         */
        @SerializedName("msg")
        public Msg msg;            //消息内容
        @SerializedName("is_live")
        public String isLive;              //直播状态
        private int fansStatus;                     //粉丝团状态
        @SerializedName("auto_status")
        public int autoStatus;


        public int getFansStatus() {
            return fansStatus;
        }

        public void setFansStatus(int fansStatus) {
            this.fansStatus = fansStatus;
        }
    }
    public class Msg{
        @SerializedName("content")
        public String content;            //String	消息内容
        @SerializedName("color")
        public String color;              //String	消息颜色
    }
}
