package com.iqiyi.ishow.beans;

/**
 * A row of the room's audience list; getType picks its row kind.
 */
public interface LiveRoomAudienceItem {
    int getType();
}
