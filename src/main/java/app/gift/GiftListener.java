/*
 * Callbacks a gift panel uses to toggle sending and loading, to close, and to report a selection.
 */
package app.gift;

import com.iqiyi.ishow.consume.gift.GiftPanelDialog;

public interface GiftListener {
    void setSendEnabled(boolean enabled);

    void setLoading(boolean loading);

    void onClose();

    void onGiftSelected(GiftPanelDialog gift);
}
