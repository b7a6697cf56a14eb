/*
 * Shared op-info payload that adds a room id and a common effect to the base OpInfo. The effect
 * groups keys, a background config, a play queue of count and nickname pairs, styled text items
 * and an Android block with effect ids. A static factory builds a minimal instance that carries
 * only the Android effect id.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageBaseOpInfo extends IQXChatMessage.OpInfo {
    @SerializedName("room_id")
    public String roomId;
    @SerializedName("common_effect")
    public CommonEffect commonEffect;

    /**
     * Builds the chain baseOpInfo, commonEffect, android and sets only effectId, so room id, keys,
     * config, queue and items stay null; the result passes the null checks in
     * ChatMessageEffectInfo.hasEffect as long as effectId is neither empty nor "0".
     */
    public static ChatMessageBaseOpInfo buildChatMessageBaseOpInfo(String effectId) {
        ChatMessageBaseOpInfo baseOpInfo = new ChatMessageBaseOpInfo();
        CommonEffect effect = new CommonEffect();
        Android android = new Android();
        android.effectId = effectId;
        effect.android = android;
        baseOpInfo.commonEffect = effect;
        return baseOpInfo;
    }

    public static class CommonEffect {
        public String key;
        public String clear_key;
        @SerializedName("bg_config")
        public Config mConfig;

        @SerializedName("effect_play_queue")
        public List<EffectPlayQueue> effectPlayQueue;

        @SerializedName("android")
        public Android android;
        public List<StyleModel> items;
    }

    public static class StyleModel {
        public String content;
        public String type;
        public String font;
        public String textColor;

    }

    public static class EffectPlayQueue {
        @SerializedName("num")
        public int num;
        @SerializedName("to_nickname")
        public String toNickName;
    }

    public static class Android {
        public String name;
        @SerializedName("effect_id")
        public String effectId;

        @SerializedName("extra_res_id")
        public String extraEffectId;
    }

    public static class Config {
        public String url;
        public int position;
        public int w;
        public int h;
    }
}
