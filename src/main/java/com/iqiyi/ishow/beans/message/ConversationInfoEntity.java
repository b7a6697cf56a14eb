package com.iqiyi.ishow.beans.message;

import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.BelriTiaEntity;

import java.util.List;

/**
 * What opening a private conversation returns: its channel, the peer's card, greeting
 * suggestions, input settings and functions, and messages or toasts to show first.
 */
public class ConversationInfoEntity {
    public String channel_id;
    public JsonObject user_channel;
    public FriendCardInfo friend_card;
    public GuidSayInfo guid_say;
    public int is_followed;
    public String toast;
    public String toast_type;
    public CustomVchatMessage custom_vchat_msg;
    public String recvBelriTiaUrl;
    public BelriTiaEntity restBelriTiaNum;
    public UserTag user_tag;
    public String input_hint;
    public List<String> shortcut_words;
    public ConversationFunSwitch function_switch;
    public List<ConversationGameInfo> games;

    public static class GuidSayInfo {
        public String title;
        public List<SayItem> listSays;
    }

    public static class SayItem {
        public String words;
        public String background_color;
    }

    public static class FriendCardInfo {
        public String background;
        public List<String> listMomentFeeds;
        public List<String> listTags;
        public SoundCard soundCard;
        public FriendUserInfo userInfo;
        public String emotionStatus;
        /**
         * 1 male, 2 female.
         */
        public int gender;

        public boolean isFemale() {
            return gender == 2;
        }
    }

    public static class FriendUserInfo {
        public String user_icon;
        public int age;
        public int height;
        public int weight;
        public String birthday;
    }

    public static class SoundCard {
        public String sound_url;
        public int duration;
    }

    public static class CustomVchatMessage {
        public String message_id;
        public int status;
        public String sender_user_id;
        public String message;
        public String target_type;
        public String target_id;
        public String message_type;
        public long created_at;
    }
}
