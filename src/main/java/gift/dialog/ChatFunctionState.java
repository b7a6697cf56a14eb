package gift.dialog;

/**
 * The receivers of a gift in a voice room, as GiftPanelDialog.buildRoomParams collects them from
 * the selected mic seats: the owner's id, the host's id, the guests' ids joined by commas, and
 * "1" when every anchor is selected ("0" otherwise). Empty strings where nothing applies. The
 * gift senders read each value under two names.
 */
public class ChatFunctionState {
    public final String ownerId;
    public final String hostId;
    public final String guestIds;
    public final String extra;

    public ChatFunctionState(String ownerId, String hostId, String guestIds, String extra) {
        this.ownerId = ownerId;
        this.hostId = hostId;
        this.guestIds = guestIds;
        this.extra = extra;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getFirstUserIds() {
        return ownerId;
    }

    public String getHostId() {
        return hostId;
    }

    public String getSecondUserIds() {
        return hostId;
    }

    public String getGuestIds() {
        return guestIds;
    }

    public String getUserIdList() {
        return guestIds;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessageText() {
        return extra;
    }
}
