/*
 * Waits for a global layout pass, then shows an auto-dismissing tips popup with the gift remind
 * text over the bottom bar's gift view. A click on the popup opens the gift tab through
 * GiftTipClickListener.
 */
package app.card;

import android.view.View;
import android.view.ViewTreeObserver;

import com.iqiyi.ishow.beans.task.NewRemindBean;
import com.iqiyi.ishow.view.TipsPopupWindow;

public class GiftTipLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LiveRoomComponentFragment fragment;
    public final View anchor;
    public final NewRemindBean.GiftFragment gift;

    public GiftTipLayoutListener(LiveRoomComponentFragment fragment, View anchor, NewRemindBean.GiftFragment gift) {
        this.fragment = fragment;
        this.anchor = anchor;
        this.gift = gift;
    }

    @Override
    public void onGlobalLayout() {
        // If the bottom bar is still missing, the listener stays registered and tries again on the
        // next layout pass.
        if (anchor == null || LiveRoomComponentFragment.getBottomBar(fragment) == null) {
            return;
        }
        // Removed before the popup is built, so it shows once. Left registered, it would show
        // another popup on every later layout pass.
        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        final TipsPopupWindow popup = new TipsPopupWindow.Builder(fragment.getContext())
                .setText(gift.getTips())
                .setAutoDismiss(true)
                .setClickListener(new GiftTipClickListener(this)).build();
        // The popup is placed over the gift view. The anchor field only supplies the view tree
        // observer.
        popup.showAtAnchor(LiveRoomComponentFragment.getBottomBar(fragment).getGiftView());
    }
}
