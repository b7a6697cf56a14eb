/*
 * Chat message reporting feed progress. Its opInfo carries a head picture, a user id, a box
 * picture, an int charm experience and an int hot value, an effect URL, a button color and a list
 * of rewards, each with name, count, picture, product id, type and weight as strings.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageFeedProgress extends IQXChatMessage<ChatMessageFeedProgress.OpInfo> {

    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("head_pic")
        public String headPic;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("box_pic")
        public String boxPic;
        /**
         * Read as int, so a fractional or out-of-range JSON number makes Gson throw rather than
         * truncate.
         */
        @SerializedName("charm_exp")
        public int charmExp;
        @SerializedName("hot_value")
        public int hotValue;
        @SerializedName("effect_url")
        public String effectUrl;
        public List<Reward> rewards;
        public String button_color;
    }

    public static class Reward {
        @SerializedName("name")
        public String name;
        @SerializedName("num")
        public String num;
        @SerializedName("pic")
        public String pic;
        @SerializedName("product_id")
        public String productId;
        /**
         * The JSON key here is type_ with a trailing underscore, not type.
         */
        @SerializedName("type_")
        public String type;
        @SerializedName("weight")
        public String weight;
    }
}
