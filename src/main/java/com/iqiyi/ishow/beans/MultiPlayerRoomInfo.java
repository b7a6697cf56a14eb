package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * One multi-player room that the user may host, as the room list shows it.
 */
public class MultiPlayerRoomInfo {
    @SerializedName("room_name")
    public String roomName;
}
