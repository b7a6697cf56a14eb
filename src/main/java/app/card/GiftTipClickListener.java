/*
 * When the tips popup built by GiftTipLayoutListener is clicked, opens the gift tab and fragment
 * that the remind bean names.
 */
package app.card;

import com.iqiyi.ishow.view.TipsPopupWindow;

public class GiftTipClickListener implements TipsPopupWindow.Builder.TipsClickListener {
    public final GiftTipLayoutListener listener;

    public GiftTipClickListener(GiftTipLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick() {
        LiveRoomComponentFragment.openGiftTab(listener.fragment, listener.gift.getFragment_gift_tab(), listener.gift.getFragment_id());
    }
}
