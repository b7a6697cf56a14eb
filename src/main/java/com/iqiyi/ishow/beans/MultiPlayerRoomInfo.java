package com.iqiyi.ishow.beans;

/**
 * One multi-player room that the user may host, as the room list shows it.
 */
public class MultiPlayerRoomInfo {
}
