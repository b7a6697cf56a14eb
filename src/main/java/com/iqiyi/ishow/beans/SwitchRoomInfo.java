package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

/**
 * The room that a switch enters: the same data as entering a room, and the switch's flag.
 */
public class SwitchRoomInfo extends LiveRoomInfoItem {
    @SerializedName("flag")
    public String flag;
}
