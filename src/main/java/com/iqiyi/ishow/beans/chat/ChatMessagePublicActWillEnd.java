/*
 * Gson-mapped message for a public live activity that is about to end. It carries the next
 * anchor's room id, id, name and icon. OpInfo.getPublicLiveInfo merges the uid, the seconds left
 * before stop and the status into the parsed or newly created PublicActInfo.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.utils.StringUtils;

public class ChatMessagePublicActWillEnd extends IQXChatMessage<ChatMessagePublicActWillEnd.OpInfo> {
    public static class OpInfo {
        @SerializedName("status")
        public int status;

        @SerializedName("remain_seconds_before_stop")
        public long remainSecondsBeforeStop;

        @SerializedName("public_uid")
        public String publicUid;

        @SerializedName("public_live_info")
        public PublicActInfo publicLiveInfo;

        /**
         * The next anchor's details are not copied into PublicActInfo by getPublicLiveInfo, so
         * callers read them from this OpInfo directly.
         */
        @SerializedName("next_anchor_room_id")
        public String nextRoomId;
        @SerializedName("next_anchor_id")
        public String nextAnchorId;
        @SerializedName("next_anchor_name")
        public String nextAnchorName;
        @SerializedName("next_anchor_icon")
        public String nextAnchorIcon;

        /**
         * Never returns null, and it changes and returns the stored instance. A blank publicUid
         * keeps the existing uid, while status and the seconds before stop are overwritten on
         * every call.
         */
        public PublicActInfo getPublicLiveInfo() {
            if (publicLiveInfo == null) {
                publicLiveInfo = new PublicActInfo();
            }

            if (!StringUtils.isBlank(publicUid)) {
                publicLiveInfo.setPublicUid(publicUid);
            }
            publicLiveInfo.setRemainSecondsBeforeStop(remainSecondsBeforeStop);
            publicLiveInfo.setStatus(status);

            return publicLiveInfo;
        }
    }

    public static class OpUserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
    }

    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {

    }
}
