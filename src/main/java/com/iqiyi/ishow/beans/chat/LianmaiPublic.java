/*
 * Gson model of one chat message: msgType and the OpInfo payload are filled from the JSON keys
 * named in @SerializedName. The two toString methods nest, the outer one printing opInfo through
 * OpInfo's own toString.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.VallaRexExtBean;

public class LianmaiPublic extends IQXChatMessage<LianmaiPublic.OpInfo> {

    /**
     * String constants like these must be compared with equals, because strings Gson builds from
     * JSON are new objects, not these literals.
     */
    public static final String SUB_TYPE_STOP = "stop";
    public static final String SUB_TYPE_MERGED = "merged";
    public static final String SUB_TYPE_FAIL = "fail";

    public static final String TYPE_AUDIENCE_LINK = "audience_link_mic";

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }

    public static class OpInfo extends IQXChatMessage.OpInfo {

        /**
         * The first six string fields start as empty strings, while mobLayoutId, role and ext
         * start as null, so the latter read as null whenever nothing sets them.
         */
        @SerializedName("biz_type")
        public String bizType = "";

        @SerializedName("sub_type")
        public String subType = "";

        @SerializedName("user_id")
        public String userId = "";

        @SerializedName("nick_name")
        public String nickName = "";

        @SerializedName("room_id")
        public String roomId = "";

        @SerializedName("with_room_type")
        public String withRoomType = "";

        @SerializedName("mob_layout_id")
        public String mobLayoutId;

        @SerializedName("role")
        public String role;

        @SerializedName("ext")
        public VallaRexExtBean ext;

        @Override
        public String toString() {
            // Prints subType through role, then chatMessageContent; bizType and ext are not
            // included in the text.
            return "OpInfo{" +
                    "subType='" + subType + '\'' +
                    ", userId='" + userId + '\'' +
                    ", nickName='" + nickName + '\'' +
                    ", roomId='" + roomId + '\'' +
                    ", withRoomType='" + withRoomType + '\'' +
                    ", mobLayoutId='" + mobLayoutId + '\'' +
                    ", role='" + role + '\'' +
                    ", chatMessageContent=" + chatMessageContent +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LianmaiPublic{" +
                "msgType=" + msgType +
                ", opInfo=" + opInfo +
                '}';
    }
}
