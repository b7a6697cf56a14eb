package app.liveroom3;

/**
 * What the live room tells the pieces that act in it (gifts, heartbeat and play reports, the
 * audience list): its ids, type and source. A room screen overrides what it knows; the rest is
 * unknown (null, 0). The anchor's id, and the one a gift pack is bought for, is the anchor's user
 * id; the type is the room type; the audience list comes 20 a page.
 */
public abstract class GiftItem2 {
    public String getRoomId() {
        return null;
    }

    public String getEncryptedRoomId() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public String getAnchorId() {
        return getUserId();
    }

    public String getUid() {
        return getUserId();
    }

    public String getAnchorNickName() {
        return null;
    }

    public String getAnchorNickname() {
        return getAnchorNickName();
    }

    public String getBuyTargetId() {
        return getUserId();
    }

    public String getLiveId() {
        return null;
    }

    public String getStreamId() {
        return null;
    }

    public String getRoomType() {
        return null;
    }

    public String getType() {
        return getRoomType();
    }

    public String getRoomChannel() {
        return null;
    }

    public String getPublicLiveType() {
        return null;
    }

    public int getAudioLiveHostState() {
        return 0;
    }

    public String getBlockKey() {
        return null;
    }

    public String getSourceBlock() {
        return null;
    }

    public String getEventId() {
        return null;
    }

    public String getEntryType() {
        return null;
    }

    public String getPrevPage() {
        return null;
    }

    public String getErf() {
        return null;
    }

    public String getPartnerId() {
        return null;
    }

    public String getToWho() {
        return null;
    }

    public int getAudiencePageSize() {
        return 20;
    }

    public String getDebugXcType() {
        return null;
    }

    public String getExtraParams() {
        return null;
    }
}
