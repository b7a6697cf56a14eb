package flyscreen;

import app.liveroom3.GiftItem2;

/**
 * The room as the anchor's live page describes it to the pieces that act in it (the audience and
 * rank lists, the card dialogs, the play stats): a GiftItem2 whose getters read the room that the
 * page holds at the call. The page's names for the anchor's nick name, the channel and the audio
 * host state are the ones GiftItem2's readers reach.
 */
public abstract class RoomInfoProvider extends GiftItem2 {

    /** 1 when the anchor hosts an audio live, else 0. */
    public abstract int isAudioLiveHost();

    public abstract String getNickName();

    public abstract String getChannel();

    public abstract String getSubChannel();

    public abstract String getExtraInfo();

    public abstract String getUserLevel();

    public abstract String getExtraTag();

    @Override
    public String getAnchorNickName() {
        return getNickName();
    }

    @Override
    public String getRoomChannel() {
        return getChannel();
    }

    @Override
    public int getAudioLiveHostState() {
        return isAudioLiveHost();
    }
}
