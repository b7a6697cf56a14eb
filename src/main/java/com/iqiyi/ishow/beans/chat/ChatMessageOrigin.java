/*
 * Gson-mapped chat message whose OpInfo bundles optional payloads on top of the shared OpInfo: a
 * gift flag, a system prompt addressed to a list of user ids, a reward list, two popup beans and a
 * pop message. The sender's display details sit in opUserInfo. Apart from two toString methods,
 * the classes only hold data.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.RoomPopBean;

import java.util.List;

public class ChatMessageOrigin extends IQXChatMessage<ChatMessageOrigin.OpInfo> {
    public static class OpUserInfo {
        @SerializedName("badge_icon")
        public String badgeIcon;
        @SerializedName("charm_icon")
        public String charmIcon;
        @SerializedName("guard_icon")
        public String guardIcon;
        @SerializedName("fans_icon")
        public String fansIcon;
        @SerializedName("user_id")
        public String userId;
        /**
         * The JSON key is nick_name, but the Java field is userName.
         */
        @SerializedName("nick_name")
        public String userName;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("head_icon_frame")
        public String headIconFrame;


    }

    public static class SystemPromptInfo {
        @SerializedName("data")
        public String data;
        /**
         * The to_user_id key carries a list of recipient ids, not a single id.
         */
        @SerializedName("to_user_id")
        public List<String> toUidList;
    }

    public static class OpInfo extends IQXChatMessage.OpInfo {
        /**
         * Kept as the raw JSON string and not converted to a boolean here.
         */
        @SerializedName("is_send_gift_msg")
        public String isGiftMsg;
        @SerializedName("system_prompt_info")
        public SystemPromptInfo systemPromptInfo;
        @SerializedName("receive_reward_msg")
        public RewardV3Msg receiveRewardV3Msg;
        @SerializedName("popup_info_v2")
        public RoomPopBean popupInfoV2;
        @SerializedName("popup_info")
        public RoomPopBean popupInfo;

        @SerializedName("pop_msg")
        public PlayConfigEntity.PopMsg popMsg;
    }

    public static class RewardV3Msg {
        @SerializedName("reward")
        public List<RewardV3Item> rewardList;
        @SerializedName("backImageUrl")
        public String backImageUrl;
        @SerializedName("backImageUrlV2")
        public String backImageUrlV2;

        @Override
        public String toString() {
            // Leaves out backImageUrlV2, so two rewards that differ only there print the same.
            return "RewardV3Msg{" +
                    "backImageUrl='" + backImageUrl + '\'' +
                    ", rewardList=" + rewardList +
                    '}';
        }
    }

    public static class RewardV3Item {
        @SerializedName("num")
        public Integer num;
        @SerializedName("name")
        public String name;
        @SerializedName("icon")
        public String icon;

        /**
         * Price is kept as a string read from official_price_v3, and toString does not print it.
         */
        @SerializedName("official_price_v3")
        public String price;

        @Override
        public String toString() {
            return "RewardV3Item{" +
                    "num=" + num +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }


    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {

    }
}
