/*
 * PK message bean whose fields have no @SerializedName, so Gson matches JSON keys to the field
 * names exactly as written, such as ahead_time and kill_score.
 */
package com.iqiyi.ishow.beans.chat;

public class ChatMessagePKKill extends IQXChatMessage<ChatMessagePKKill.OpInfoBean> {

    public static class OpInfoBean {
        //PK状态
        public int status;
        public int ahead_time;
        public int kill_score;
        public int time_length;
        public String room_id;

        @Override
        public String toString() {
            // Uses the label ChatMessagePKKill, the same as the outer toString, and wraps the int
            // values in quotes.
            return "ChatMessagePKKill{" +
                    "status='" + status + '\'' +
                    ", ahead_time='" + ahead_time + '\'' +
                    ", kill_score='" + kill_score + '\'' +
                    ", time_length='" + time_length + '\'' +
                    ", room_id='" + room_id + '\'' +
                    '}';
        }
    }

    @Override
    public void notifyMessage() {

    }

    @Override
    public String toString() {
        return "ChatMessagePKKill{" +
                "opInfo=" + opInfo +
                '}';
    }
}
