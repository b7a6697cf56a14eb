package com.iqiyi.ishow.beans;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The multi-player rooms that the user may host.
 */
public class RoomListModel {
    @SerializedName("room_info_list")
    public List<MultiPlayerRoomInfo> roomInfoList;
}
