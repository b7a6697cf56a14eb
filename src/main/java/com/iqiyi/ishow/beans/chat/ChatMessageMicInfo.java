/*
 * Models link-mic updates. The payload extends OpInfo with a sub type, the boss and guest entries,
 * a mic position list, visibility rules, a play icon, a hat config and product info, all bound by
 * Gson. Visibility is split between the visibleToAll flag and an explicit visibleUids list.
 * notifyMessage is empty.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;

import java.io.Serializable;
import java.util.List;

/**
 * 连麦相关信息
 */
public class ChatMessageMicInfo extends IQXChatMessage<ChatMessageMicInfo.OpInfoBean> implements Serializable {
    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfoBean extends OpInfo {

        @SerializedName("sub_type")
        public String subType;
        @SerializedName("new_boss")
        public GuestInfo newBoss;
        /**
         * new_charm is bound as a long.
         */
        @SerializedName("new_charm")
        public long newCharm;
        @SerializedName("guest_infos")
        public List<GuestInfo> guestInfos;
        @SerializedName("mic_pos_list")
        public List<LiveRoomInfoItem.MicInfo> micList;
        /**
         * Read together with visibleUids, which lists user ids as strings. GuestInfo.userId is a
         * Long, so matching the two needs a conversion.
         */
        @SerializedName("visible_to_all")
        public int visibleToAll;
        @SerializedName("visible_uids")
        public List<String> visibleUids;
        @SerializedName("play_icon_info")
        public PlayIconInfo playIconInfo;
        @SerializedName("guest_info")
        public GuestInfo guestInfo;
        @SerializedName("hat_config")
        public HatConfig hatConfig;
        @SerializedName("show_hat_effect")
        public int showHatEffect;
        @SerializedName("pk_remaining_sec")
        public int pkRemainingSec;
        @SerializedName("product_info")
        public ProductInfo productInfo;
        /**
         * 是否使用新礼帽 UI
         */
        @SerializedName("use_new_haticon_ui")
        public int useNewHatIconUI;

    }

    public static class GuestInfo {
        /**
         * A boxed Long, so a missing user_id stays null rather than 0.
         */
        @SerializedName("user_id")
        public Long userId;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_id")
        public int roleId;
    }

    /**
     * Holds two image URLs, img_url and webp_url, next to integer play times and play weight.
     */
    public static class PlayIconInfo {
        @SerializedName("play_times")
        public int playTimes;
        @SerializedName("play_weight")
        public int playWeight;
        @SerializedName("img_url")
        public String imgUrl;
        @SerializedName("webp_url")
        public String webpUrl;
    }

    /**
     * 礼帽配置
     */
    public static class HatConfig {
        /**
         * 特效的id
         */
        public String effectId;

        /**
         * 等级
         */
        public String level;

        /**
         * 原始的等级值
         */
        public int originLevel;

        /**
         * 麦序礼帽的背景图片
         */
        public String hatIcon;
    }

    /**
     * Only playWeight has an explicit key. id, name, price, pic and num bind by field name, and
     * price is kept as a string.
     */
    public static class ProductInfo {
        public String id;
        public String name;
        public String price;
        public String pic;
        @SerializedName("play_weight")
        public int playWeight;
        public int num;
    }
}
