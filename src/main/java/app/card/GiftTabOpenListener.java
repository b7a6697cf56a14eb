/*
 * Opens the gift tab and fragment named in the chip's operation info when the synthesis tips popup
 * is clicked. The fragment and chip come from the ChipAnimationCallback that built the popup.
 */
package app.card;

import gift.dialog.GiftSynthesisTipsPopup;

public class GiftTabOpenListener implements GiftSynthesisTipsPopup.TipsClickListener {
    public final ChipAnimationCallback callback;

    public GiftTabOpenListener(ChipAnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick() {
        // Chip and opInfo are not checked again here. onAnimEnd shows the popup only after
        // confirming both are non-null.
        LiveRoomComponentFragment.openGiftTab(callback.fragment, callback.chip.opInfo.fragment_gift_tab, callback.chip.opInfo.fragment_id);
    }
}
