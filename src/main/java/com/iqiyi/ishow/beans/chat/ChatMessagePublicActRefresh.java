/*
 * Gson-mapped message that refreshes a public live activity. OpInfo.getPublicLiveInfo takes the
 * parsed PublicActInfo, or a new one if it was absent, and copies the uid, the seconds left before
 * start and the status into it.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.publicact.PublicActInfo;
import com.iqiyi.ishow.utils.StringUtils;

public class ChatMessagePublicActRefresh extends IQXChatMessage<ChatMessagePublicActRefresh.OpInfo> {
    public static class OpInfo {
        @SerializedName("status")
        public int status;

        @SerializedName("remain_seconds_before_start")
        public long remainSecondsBeforeStart;

        @SerializedName("remain_seconds_before_stop")
        public long remainSecondsBeforeStop;

        @SerializedName("public_uid")
        public String publicUid;

        @SerializedName("public_live_info")
        public PublicActInfo publicLiveInfo;

        /**
         * Never returns null, and it changes and returns the stored instance. It copies only
         * remainSecondsBeforeStart; the parsed remainSecondsBeforeStop is not copied into the
         * info. A blank publicUid keeps the object's existing uid.
         */
        public PublicActInfo getPublicLiveInfo() {
            if (publicLiveInfo == null) {
                publicLiveInfo = new PublicActInfo();
            }

            if (!StringUtils.isBlank(publicUid)) {
                publicLiveInfo.setPublicUid(publicUid);
            }
            publicLiveInfo.setRemainSecondsBeforeStart(remainSecondsBeforeStart);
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
