/*
 * Chat message that uses ChatMessageBaseOpInfo as payload and adds sender and target users with id
 * and nickname. It overrides hasEffect and getEffectId to read the Android effect id from the
 * nested common effect.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatMessageEffectInfo extends IQXChatMessage<ChatMessageBaseOpInfo> {
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;
    @SerializedName("to_userInfo")
    public OpUserInfo toUserInfo;

    public class OpUserInfo {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("nick_name")
        public String nickName;
    }

    @Override
    public boolean hasEffect() {
        // Walks opInfo, commonEffect and android with null checks, so a missing level gives false
        // instead of an exception; an id of "0" also counts as no effect.
        return opInfo != null
                && opInfo.commonEffect != null
                && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
                && !TextUtils.equals(opInfo.commonEffect.android.effectId, "0");
    }

    @Override
    public void notifyMessage() {
    }

    @Override
    public String getEffectId() {
        // Same null walk as hasEffect but without the "0" check, so "0" is returned here while
        // hasEffect reports false; a missing or empty id comes back as null.
        return (this.opInfo != null
                && opInfo.commonEffect != null
                && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
        ) ? opInfo.commonEffect.android.effectId : null;
    }
}
