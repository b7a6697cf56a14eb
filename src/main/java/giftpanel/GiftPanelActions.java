package giftpanel;

import com.iqiyi.ishow.beans.present.IBagEntity;

/** What the gift panel does when an item's detail closes or an item is sent from it. */
public interface GiftPanelActions {
    void onDetailClosed(IBagEntity entity);

    void onSendGift(IBagEntity entity, boolean closeAfterSend);
}
