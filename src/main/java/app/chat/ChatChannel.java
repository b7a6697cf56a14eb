/*
 * Holds a chat channel's type, payload and roll flag, and maps a channel to one of two message
 * topic names.
 */
package app.chat;

public class ChatChannel {
    public int type;
    public Object payload;
    /** 为true时使用滚动聊天消息主题 */
    public boolean rollChat = false;

    public static final String getMsgTopic(ChatChannel channel) {
        if (channel == null) {
            return "";
        }
        return channel.rollChat ? "roll_chat_msg" : "public_chat_msg";
    }
}
