package com.iqiyi.ishow.beans;

/**
 * The room that a switch enters: the same data as entering a room.
 */
public class SwitchRoomInfo extends LiveRoomInfoItem {
}
