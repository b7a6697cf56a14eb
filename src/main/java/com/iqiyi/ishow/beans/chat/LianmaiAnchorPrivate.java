/*
 * Link-mic message registered under 920001; Gson fills its op_info with the other party's
 * nickname, role, room id, icons, sub type and user id. msgType is read from the top-level
 * "msgType" key, and notifyMessage does nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class LianmaiAnchorPrivate extends IQXChatMessage<LianmaiAnchorPrivate.OpInfo>  {


    public static class OpInfo {
        @SerializedName("nick_name")
        public String nickName;

        @SerializedName("role")
        public String role;

        @SerializedName("room_id")
        public String roomId;

        @SerializedName("show_level_icon")
        public String showLevelIcon;

        @SerializedName("sub_type")
        public String subType;

        @SerializedName("user_icon")
        public String userIcon;

        @SerializedName("user_id")
        public String userId;
    }

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {

    }
}
