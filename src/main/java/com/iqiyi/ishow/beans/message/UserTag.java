package com.iqiyi.ishow.beans.message;

/**
 * A user shown as a card in a chat: id, name and avatar.
 */
public class UserTag {
    public String userId;
    public String userName;
    public String userIcon;
}
