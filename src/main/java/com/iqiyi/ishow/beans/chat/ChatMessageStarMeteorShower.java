/*
 * Gson model for a star meteor shower message: the star pool counters, a picture and an optional
 * effect id in OpInfoBean, plus the sender, receiver and live ids. hasEffect and getEffectId share
 * one null-safe test on opInfo.effectInfo.andriod.effectId, and notifyMessage posts nothing.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class ChatMessageStarMeteorShower extends IQXChatMessage<ChatMessageStarMeteorShower.OpInfoBean> {

    /**
     * msgType and liveInfo have no annotation, so Gson reads them from keys with the same names.
     */
    public int msgType;
    @SerializedName("op_userInfo")
    public OpUserInfoBean opUserInfo;
    @SerializedName("to_userInfo")
    public ToUserInfoBean toUserInfo;
    public LiveInfoBean liveInfo;

    @Override
    public void notifyMessage() {
    }

    public static class ToUserInfoBean {
        @SerializedName("user_id")
        public String userId;
        @SerializedName("mic_order")
        public String micOrder;
    }

    public static class OpUserInfoBean {
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("role_type")
        public String roleType;
        @SerializedName("anchor_level")
        public String anchorLevel;
        @SerializedName("ban_level")
        public String banLevel;
        @SerializedName("user_level")
        public String userLevel;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("mic_order")
        public String micOrder;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("guard_level")
        public String guardLevel;
        @SerializedName("vip_level")
        public String vipLevel;
    }

    public static class OpInfoBean extends ChatMessageBaseOpInfo {
        /**
         * The pool counters arrive as strings and must be parsed before any arithmetic; starNum is
         * already an int.
         */
        @SerializedName("current_star_pool_num")
        public String currentStarPoolNum;

        @SerializedName("star_pool_limit_num")
        public String starPoolLimitNum;
        public String pic;
        @SerializedName("effect_info")
        public EffectInfoBean effectInfo;
        @SerializedName("star_num")
        public int starNum;
        public static class EffectInfoBean {

            /**
             * The field name is also the JSON key, so the key must be spelled andriod to be read.
             */
            public AndriodBean andriod;
            public static class AndriodBean {
                @SerializedName("effect_id")
                public String effectId;
            }

        }
    }

    public static class LiveInfoBean {
        @SerializedName("live_id")
        public String liveId;
    }

    @Override
    public boolean hasEffect() {
        // Any non-empty id counts, including "0", because there is no NULL_EFFECT_ID check here as
        // there is in ChatMessageSendGift.
        return opInfo != null && opInfo.effectInfo != null && opInfo.effectInfo.andriod != null
                && !TextUtils.isEmpty(opInfo.effectInfo.andriod.effectId);
    }

    @Override
    public String getEffectId() {
        // Returns the id under the same test as hasEffect, else null.
        if (opInfo != null && opInfo.effectInfo != null && opInfo.effectInfo.andriod != null
                && !TextUtils.isEmpty(opInfo.effectInfo.andriod.effectId)) {
            return opInfo.effectInfo.andriod.effectId;
        }
        return null;
    }
}
