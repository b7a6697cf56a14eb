package com.iqiyi.ishow.beans.message;

/**
 * An invitation into a voice room: subType "new", "cancel" or "timeout", who sent it, the room
 * invited to and the room the user is in.
 */
public class VoiceRoomInviteResultEntity {
    public String subType;
    public String from_user;
    public String roomId;
    public String curRoomId;
}
