/*
 * Chat message for a birthday party update. Its opInfo carries an in-room frame (size, flag,
 * frequency, top and bottom images, icon list) and a barrage with a background URL, text and end
 * time.
 */
package com.iqiyi.ishow.beans.chat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChatMessageBirthPartyUpdate extends IQXChatMessage<ChatMessageBirthPartyUpdate.OpInfoBean> {

    @Override
    public void notifyMessage() {
    }

    public static class OpInfoBean extends IQXChatMessage.OpInfo {
        /**
         * Though the key ends in _url, it is read as a RoomInnerFrame object, so the payload must
         * hold a JSON object there.
         */
        @SerializedName("room_inner_frame_url")
        public RoomInnerFrame roomInnerFrame;
        @SerializedName("barrage")
        public Barrage barrage;
    }

    public static class Barrage {
        public String bg_url;
        public String content;
        public String end_time;
    }

    public static class RoomInnerFrame {
        public int width;
        public int height;
        public int frame_flag;
        public int frequency;
        public String top_url;
        public String bottom_url;
        public List<String> icon_arr;
    }

    /**
     * Prints only the inherited opInfo, and OpInfoBean has no toString override, so it shows as
     * class name and hash code.
     */
    @Override
    public String toString() {
        return "ChatMessageBirthPartyUpdate{" +
                "opInfo=" + opInfo +
                '}';
    }
}
