package com.iqiyi.ishow.liveroom.audience;

import app.liveroom3.GiftItem2;

import flyscreen.RoomInfoProvider;

/**
 * The audience and rank lists as the anchor's live page opens them: the room comes from the page's
 * RoomInfoProvider instead of a viewer's GiftItem2, and the tab to open is given by its list type.
 */
public class AudienceListDialog extends LiveRoomAudienceDialog {
    public boolean isAnchor;
    public int audienceListType = -1;
    public int heroListType = -1;

    public static AudienceListDialog newInstance() {
        return new AudienceListDialog();
    }

    /** False for the anchor's own room, true when the lists are seen as a viewer. */
    public void setAudienceMode(boolean audienceMode) {
        setVisitor(audienceMode);
    }

    /** The tab type to open (the audience list, or a rank list). */
    public void setAudienceListType(int type) {
        audienceListType = type;
        setPreferredTabType(type);
    }

    /** The hero (rank) list to open when no audience list type is given. */
    public void setHeroListType(int type) {
        heroListType = type;
        if (audienceListType < 0) {
            setPreferredTabType(type);
        }
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /** The lists are those of the provider's room; each getter reads the provider when the request is made. */
    public void setRoomInfoProvider(final RoomInfoProvider provider) {
        if (provider == null) {
            setUser(null);
            return;
        }
        setUser(new GiftItem2() {
            @Override
            public String getRoomId() {
                return provider.getRoomId();
            }

            @Override
            public String getUserId() {
                return provider.getUserId();
            }

            @Override
            public String getAnchorId() {
                return provider.getUserId();
            }

            @Override
            public String getRoomType() {
                return provider.getRoomType();
            }

            @Override
            public String getRoomChannel() {
                return provider.getChannel();
            }

            @Override
            public String getLiveId() {
                return provider.getLiveId();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        setCloseListener(listener);
    }

    /** Told when the dialog's view is gone. */
    public interface OnCloseListener extends DialogCloseListener {
    }
}
