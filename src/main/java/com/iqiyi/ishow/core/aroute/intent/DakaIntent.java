/*
 * Holds an anchor id and a room id for a route target, set through the two-argument constructor or
 * the setters; nothing is checked, so either may be null.
 */
package com.iqiyi.ishow.core.aroute.intent;

public class DakaIntent {
    private String anchor_id;
    private String room_id;
    public DakaIntent() {
    }

    public DakaIntent(String anchor_id,String room_id) {
        this.anchor_id = anchor_id;
        this.room_id = room_id;
    }

    public String getAnchor_id() {
        return anchor_id;
    }

    public void setAnchor_id(String anchor_id) {
        this.anchor_id = anchor_id;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }
}
