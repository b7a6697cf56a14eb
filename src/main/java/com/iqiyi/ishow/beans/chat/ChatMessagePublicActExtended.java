/*
 * Gson-mapped message about extending a public live activity. OpInfo.getPublicLiveInfo builds the
 * PublicActInfo that is passed on. It takes the parsed public_live_info, or a new one if that was
 * absent, and copies the uid, the seconds left before stop and the status into it.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.utils.StringUtils;

public class ChatMessagePublicActExtended extends IQXChatMessage<ChatMessagePublicActExtended.OpInfo> {
    public static class OpUserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
    }

    public static class OpInfo {
        @SerializedName("status")
        public int status;

        @SerializedName("public_uid")
        public String publicUid;

        @SerializedName("public_live_info")
        public PublicActInfo publicLiveInfo;

        /**
         * Changes and returns the stored instance, so every call hands back the same object. A
         * blank publicUid leaves the object's existing uid alone, while status and the seconds
         * before stop are overwritten on every call.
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

        @SerializedName("remain_seconds_before_stop")
        public long remainSecondsBeforeStop;
        @SerializedName("public_live_extend_msg")
        public String publicLiveExtendMsg;
    }

    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {

    }
}
