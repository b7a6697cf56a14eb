package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * What the live-end screen shows: the anchor's avatar, heat peak and follow state, and the rooms
 * that it recommends instead.
 */
public class LiveEndInfo {
    @SerializedName("anchor_info")
    public AnchorInfoBean anchorInfo;
    @SerializedName("recommend_info_list")
    public List<RecommendInfoListBean> recommendInfoList;

    public static class AnchorInfoBean {
        @SerializedName("anchor_icon")
        public String anchorIcon;
        @SerializedName("hot_peak")
        public int hotPeak;
        public boolean follow;
    }

    public static class RecommendInfoListBean {
        @SerializedName("anchor_id")
        public String anchorId;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("room_type_id")
        public String roomTypeId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("live_image")
        public String liveImage;
        @SerializedName("corner_info")
        public CornerInfoBean cornerInfo;
    }

    public static class CornerInfoBean {
        @SerializedName("left_above")
        public List<CornerBean> leftAbove;
    }

    public static class CornerBean {
        public String url;
    }
}
