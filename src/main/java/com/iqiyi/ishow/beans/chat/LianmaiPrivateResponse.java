package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

/**
 * chat message 920003.
 */
public class LianmaiPrivateResponse extends IQXChatMessage<LianmaiPrivateResponse.OpInfo> {
    @Override
    public void notifyMessage() {
    }

    public static class OpInfo {
        @SerializedName("sub_type")
        public String subType;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("room_id")
        public String roomId;
        @SerializedName("role")
        public String role;
        @SerializedName("mcu_room_id")
        public String mcuRoomId;
        @SerializedName("mob_layout_id")
        public String mobLayoutId;
        @SerializedName("with_room_type")
        public String withRoomType;
        @SerializedName("ext")
        public Ext ext;

        public static class Ext {
            @SerializedName("enable_jump")
            public String enable_jump;
        }
    }
}
