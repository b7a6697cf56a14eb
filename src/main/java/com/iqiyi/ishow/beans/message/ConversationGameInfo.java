package com.iqiyi.ishow.beans.message;

/**
 * A game that can be started from a conversation.
 */
public class ConversationGameInfo {
    public String id;
    public String name;
    public String icon;
}
