/*
 * Data holder for a private-chat prompt: a title, an untyped action, and content pairing the
 * chat_anchor and the user with their icons, ids and a greeting word.
 */
package com.iqiyi.ishow.chat.entity;

public class PrivateChatGuideInfo {
    public Content content;
    public Object action;
    public String title;

    public static class Content {
        public String chat_anchor_icon;
        public String user_icon;
        public String chat_anchor_id;
        public String user_id;
        public String greeting_word;
    }
}
