/*
 * Gson data model for a gift-sending chat message: the sender and receiver profiles, the live id
 * and the gift details in OpInfo. notifyMessage, hasEffect and getEffectId all apply the same test
 * to opInfo.commonEffect.android.effectId, so an id counts only when it is non-empty and not
 * NULL_EFFECT_ID. When the id passes, notifyMessage posts event 2001 to NotificationCenter with
 * that id and the message itself. The other effect getters also return null rather than empty
 * values, so callers need only a null check.
 */
package com.iqiyi.ishow.beans.chat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import app.notify.NotificationCenter;

import java.util.List;

public class ChatMessageSendGift extends IQXChatMessage<ChatMessageSendGift.OpInfo> {
    /**
     * Sentinel id meaning no effect; an effectId or extraEffectId equal to it is handled the same
     * as an empty one.
     */
    public static final String NULL_EFFECT_ID = "0";
    /**
     * Defaults to true, and its JSON key is the empty string.
     */
    @SerializedName("")
    public boolean isToAnchor = true;
    @SerializedName("liveInfo")
    public LiveInfo liveInfo;
    @SerializedName("msgType")
    public int msgType;
    @SerializedName("to_userInfo")
    public OpUserInfo toUserInfo;
    @SerializedName("op_userInfo")
    public OpUserInfo opUserInfo;

    @Override
    public void notifyMessage() {
        // Posts only when there is a playable effect. For example, an effectId of "0" or "" posts
        // nothing, while "abc" posts event 2001 with "abc" and this message. Keep this test in
        // step with hasEffect and getEffectId.
        if (opInfo != null && opInfo.commonEffect != null && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
                && !TextUtils.equals(opInfo.commonEffect.android.effectId, NULL_EFFECT_ID)) {
            NotificationCenter.getInstance().notifyObservers(2001, opInfo.commonEffect.android.effectId, this);
        }
    }

    @Override
    public boolean hasEffect() {
        // True exactly when getEffectId would return non-null. Each link from opInfo down to
        // android is null-checked, so partial JSON gives false instead of throwing.
        return opInfo != null && opInfo.commonEffect != null && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
                && !TextUtils.equals(opInfo.commonEffect.android.effectId, NULL_EFFECT_ID);
    }

    @Override
    public String getEffectId() {
        // Returns the id only if it passes the same non-empty, not-NULL_EFFECT_ID test as
        // hasEffect, otherwise null.
        if (opInfo != null && opInfo.commonEffect != null && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.effectId)
                && !TextUtils.equals(opInfo.commonEffect.android.effectId, NULL_EFFECT_ID)) {
            return opInfo.commonEffect.android.effectId;
        }
        return null;
    }

    public List<ChatMessageBaseOpInfo.EffectPlayQueue> getEffectPlayQueue() {
        // An empty queue is folded into null, so a non-null result always has at least one entry.
        if (opInfo != null && opInfo.commonEffect != null && opInfo.commonEffect.effectPlayQueue != null && opInfo.commonEffect.effectPlayQueue.size() > 0) {
            return opInfo.commonEffect.effectPlayQueue;
        }
        return null;
    }

    public String getExtraEffectId() {
        // Same rule as getEffectId but for the secondary id: an empty value or NULL_EFFECT_ID
        // gives null.
        if (opInfo != null && opInfo.commonEffect != null && opInfo.commonEffect.android != null
                && !TextUtils.isEmpty(opInfo.commonEffect.android.extraEffectId)
                && !TextUtils.equals(opInfo.commonEffect.android.extraEffectId, NULL_EFFECT_ID)) {
            return opInfo.commonEffect.android.extraEffectId;
        }
        return null;
    }

    public String getRandomEffectId() {
        // Unlike the other effect getters, no empty or NULL_EFFECT_ID filter is applied, so
        // whatever string the JSON holds, including "", is returned as is.
        if (opInfo != null && opInfo.randomProductEffect != null) {
            return opInfo.randomProductEffect;
        }
        return null;
    }

    public static class LiveInfo {
        @SerializedName("live_id")
        public String liveId;
    }

    /**
     * Gift details from the message's op info. The commonEffect data read by the outer getters is
     * not declared here and comes from the ChatMessageBaseOpInfo parent.
     */
    public static class OpInfo extends ChatMessageBaseOpInfo {
        /**
         * name, price and num are kept as text and start as empty strings, so a missing key leaves
         * "" rather than null. Callers must parse price and num themselves.
         */
        @SerializedName("name")
        public String name = "";
        @SerializedName("price")
        public String price = "";
        @SerializedName("num")
        public String num = "";
        @SerializedName("emoticon_gift")
        public ExpressionGift expressionGift;
        @SerializedName("group")
        public int group;
        @SerializedName("pic")
        public String pic;
        @SerializedName("id")
        public String id;
        @SerializedName("light_duration")
        public int lightDuration;
        @SerializedName("light_play_queue")
        public List<LightPlayQueue> lightPlayQueues;
        @SerializedName("light_pri")
        public int lightPri;
        @SerializedName("light_track")
        public int lightTrack;
        @SerializedName("live_score")
        public String liveScore;
        /**
         * Both counts start at -1, which lets a missing key be told apart from a real 0.
         */
        @SerializedName("expensive_gift_num")
        public int expensiveGiftNum = -1;
        @SerializedName("artillery_gift_num")
        public int artilleryGiftNum = -1;
        @SerializedName("bg_style_v2")
        public String bgStyle2;
        @SerializedName("total_num")
        public int totalNum;
        @SerializedName("text_style")
        public int textStyle;
        /**
         * This flag, like showLighting and isDemolitionGift, arrives as a string rather than a
         * boolean, so it must be compared as text.
         */
        @SerializedName("is_all_platform_gift")
        public String isAllPlatformGift;
        @SerializedName("crit_product")
        public CritProduct crit_product;
        @SerializedName("show_lighting")
        public String showLighting;
        @SerializedName("mysterious_product")
        public MysteriousProduct mysteriousProduct;
        @SerializedName("isDemolitionGift")
        public String isDemolitionGift;// 是否是拆家礼物
        @SerializedName("random_product_effect")
        public String randomProductEffect;// 随机礼物特效ID
        @SerializedName("total_combo_count")
        public int totalComboCount;// 连击数

        public static class MysteriousProduct {
            @SerializedName("button_effective_time")
            public int button_effective_time;
            /**
             * Despite its name, this field holds the value of the button_show_uid key.
             */
            @SerializedName("button_show_uid")
            public String critEffect;
            @SerializedName("treasure_box_drop_res_id")
            public TreasureBoxDropResId treasure_box_drop_res_id;
            @SerializedName("trigger_type")
            public String trigger_type;
            @SerializedName("unlock_good_url")
            public String unlock_good_url;

        }

        /**
         * Maps a JSON object with android and ios members, each carrying effect_id. With no
         * annotations, Gson matches the private field names as keys.
         */
        public static class TreasureBoxDropResId {
            private AndroidBean android;
            private IosBean ios;

            /**
             * Builds a new Gson on each call. A malformed string makes Gson throw
             * JsonSyntaxException, and a null string yields null.
             */
            public static TreasureBoxDropResId objectFromData(String str) {

                return new Gson().fromJson(str, TreasureBoxDropResId.class);
            }

            public AndroidBean getAndroid() {
                return android;
            }

            public void setAndroid(AndroidBean android) {
                this.android = android;
            }

            public IosBean getIos() {
                return ios;
            }

            public void setIos(IosBean ios) {
                this.ios = ios;
            }

            public static class AndroidBean {
                private String effect_id;

                /**
                 * Parses only the inner object, so {"effect_id":"x"} sets effect_id to "x".
                 */
                public static AndroidBean objectFromData(String str) {

                    return new Gson().fromJson(str, AndroidBean.class);
                }

                public String getEffect_id() {
                    return effect_id;
                }

                public void setEffect_id(String effect_id) {
                    this.effect_id = effect_id;
                }
            }

            public static class IosBean {
                private String effect_id;

                public static IosBean objectFromData(String str) {

                    return new Gson().fromJson(str, IosBean.class);
                }

                public String getEffect_id() {
                    return effect_id;
                }

                public void setEffect_id(String effect_id) {
                    this.effect_id = effect_id;
                }
            }
        }


        public static class CritProduct {
            @SerializedName("crit_effect")
            public String critEffect;
            /**
             * effect_multiples and res_id carry no annotation, so their JSON keys are the field
             * names themselves.
             */
            public String effect_multiples;
            public String res_id;
            @SerializedName("shake")
            public int shake;
            @SerializedName("win_multiple")
            public int winMultiple;
            @SerializedName("add_diamond_num")
            public String add_diamond_num;
            @SerializedName("winning_uid")
            public String winning_uid;

        }

        public static class ExpressionGift {
            @SerializedName("url")
            public String url;
        }

        public static class LightPlayQueue {
            @SerializedName("to_nickname")
            public String toNickName;
            @SerializedName("total_num")
            public int totalNum;
        }
    }

    /**
     * Profile used for both the sender and the receiver. Levels and ids are kept as strings, and
     * hotStep starts false.
     */
    public static class OpUserInfo {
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
        @SerializedName("common_level")
        public String commonLevel;
        @SerializedName("user_icon")
        public String userIcon;
        @SerializedName("badge_head_icon")
        public String badgeHeadIcon;
        @SerializedName("badge_level")
        public String badgeLevel;
        @SerializedName("show_id")
        public String showId;
        @SerializedName("user_id")
        public String userId;
        @SerializedName("hot_step")
        public boolean hotStep = false;
        @SerializedName("fans_medal")
        public String fansMedal;// 粉丝类型
        @SerializedName("guard_level")
        public String guardLevel;// 守护等级
        @SerializedName("guard_icon")
        public String guardIcon;
        @SerializedName("charm_level")
        public String charmLevel;
        @SerializedName("charm_icon")
        public String charmIcon;
        @SerializedName("new_guard_level")
        public String newGuardLevel;
        @SerializedName("vip_level")
        public String vip_level;
        @SerializedName("mic_order")
        public String micOrder;
    }
}
