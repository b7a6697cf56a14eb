/*
 * Holds a room id together with its anchor's id, name and follow state, set either all at once
 * through the four-argument constructor or one at a time through the setters.
 */
package com.iqiyi.ishow.web.model;

public class PendantRoomInfo {
    private String roomId;
    private String anchorId;//主播id
    private String anchorName;//名字
    private boolean isAttention;//是否已关注

    /**
     * Leaves every string null and isAttention false until the setters run.
     */
    public PendantRoomInfo() {
    }

    public PendantRoomInfo(String roomId, String anchorId, String anchorName, boolean isAttention) {
        this.roomId = roomId;
        this.anchorId = anchorId;
        this.anchorName = anchorName;
        this.isAttention = isAttention;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public String getAnchorName() {
        return anchorName;
    }

    public String getRoomId() {
        return roomId;
    }

    public boolean isAttention() {
        return isAttention;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public void setAnchorName(String anchorName) {
        this.anchorName = anchorName;
    }

    /**
     * Setter for isAttention, paired with the isAttention() getter.
     */
    public void setAttention(boolean attention) {
        isAttention = attention;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
}
