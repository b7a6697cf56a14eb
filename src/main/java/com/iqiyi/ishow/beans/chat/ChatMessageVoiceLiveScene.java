/*
 * Gson-mapped chat message for a voice-room scene update, registered in the base type map under
 * 930010 and 940004 to 940006. Its op_info payload carries mic positions, user pairs, match
 * effects, background URLs, match-failure users and segment data for marriage and group-battle
 * modes. The two overrides read the effect id from commonEffect, which OpInfo inherits from
 * ChatMessageBaseOpInfo, so both return their defaults whenever any level of that chain is null.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.multiPlayer.PelneVelSegment;
import com.iqiyi.ishow.beans.multiPlayer.MarriageSegment;

import java.util.List;

public class ChatMessageVoiceLiveScene extends IQXChatMessage<ChatMessageVoiceLiveScene.OpInfo> {

    public static final String TYPE_BASIC="basic",TYPE_MARRIAGE="marriage",TYPE_GROUP_BATTLE="group_battle";

    public static class UserInfo {
        @SerializedName("head_icon")
        public String headIcon;
        @SerializedName("nick_name")
        public String nickName;
        @SerializedName("sex")
        public int sex;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("user_icon")
        public String userIcon;
    }

    public static class MatchEffect {
        @SerializedName("effect_lv")
        public String effectLv;
        @SerializedName("effect_name")
        public String effectName;
        @SerializedName("effect_url")
        public String effectUrl;
    }

    public static class OpInfo extends ChatMessageBaseOpInfo {

        @SerializedName("pair_user_info")
        public List<List<UserInfo>> pairUserInfo;

        @SerializedName("all_segment")
        public List<MarriageSegment> allSegmentList;
        @SerializedName("mic_pos_list")
        public List<LiveRoomInfoItem.MicInfo> micList;
        @SerializedName("match_effect")
        public MatchEffect matchEffect;

        @SerializedName("live_bg_url")
        public String liveBgUrl;
        @SerializedName("minor_live_bg_url")
        public String minorLiveBgUrl;
        @SerializedName("push_live_bg_url")
        public String pushLiveBgUrl;
        @SerializedName("application_num")
        public int applicationNum;
        @SerializedName("user_info")
        public List<UserInfo> userInfo;

        @SerializedName("match_fail_user_list")
        public List<UserInfo> matchFailUserList;

        /**
         * Separate from commonEffect: neither getEffectId nor hasEffect looks at this effect.
         */
        @SerializedName("match_fail_effect")
        public CommonEffect matchFailEffect;

        @SerializedName("to_uid")
        public String toUid;

        @SerializedName("group_battle_segment")
        public PelneVelSegment pelneVelSegment;

        @SerializedName("sub_type")
        public String subType;

        @SerializedName("effect_id")
        public String effectId;
        @SerializedName("effect_url")
        public String effectUrl;
    }

    @SerializedName("msgType")
    public int msgType;

    @Override
    public void notifyMessage() {
    }

    @Override
    public String getEffectId() {
        // Each level is null-checked before it is read, so a message with no op_info, no
        // commonEffect or no android entry yields null instead of throwing; an empty id also
        // yields null.
        if (null != opInfo && opInfo.commonEffect != null && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)) {
            // The id "0" is returned as is here, while hasEffect reports false for it; for example
            // effectId "0" gives getEffectId "0" but hasEffect false.
            return opInfo.commonEffect.android.effectId;
        } else {
            return null;
        }
    }

    @Override
    public boolean hasEffect() {
        // True only when the same chain is non-null and the id is neither empty nor the literal
        // "0", e.g. "12" gives true and "0" or "" give false.
        if (null != opInfo && opInfo.commonEffect != null && opInfo.commonEffect.android != null &&
                !TextUtils.isEmpty(opInfo.commonEffect.android.effectId) &&
                !TextUtils.equals(opInfo.commonEffect.android.effectId, "0")) {
            return true;
        }
        return false;
    }

}
