/*
 * Gson model holding an Android effect id under effect_info.app_android and an is_pk int flag.
 * effect_info has no annotation, so its key is the field name. notifyMessage posts nothing.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

public class ChatMessageVirtual extends IQXChatMessage<ChatMessageVirtual.OpInfo> {

    @Override
    public void notifyMessage() {

    }

    public static class OpInfo{
        public EffectInfo effect_info;

        @SerializedName("is_pk")
        public int isPk;
    }

    public static class EffectInfo {
        @SerializedName("app_android")
        public App_Android app_android;
    }

    public static class App_Android {
        @SerializedName("effect_id")
        public String effectId;
    }
}
