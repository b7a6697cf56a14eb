/*
 * Runs when the chip demolition animation ends. If the chip message carries operation info with a
 * process, it shows a gift synthesis tips popup built from the chip name, the chip balance and the
 * total. The popup's click goes to GiftTabOpenListener, which reads this callback's fragment and
 * chip to open the gift tab. The anchor, useOffset and offset fields decide where the popup
 * appears.
 */
package app.card;

import android.content.Context;
import android.view.View;

import com.iqiyi.ishow.beans.chat.ChatMessageGetChip;
import com.iqiyi.ishow.liveroom.component.quickgift.DemolitionChipAnimLayout;

import gift.dialog.GiftSynthesisTipsPopup;

public class ChipAnimationCallback implements DemolitionChipAnimLayout.OnAnimEndListener {
    public final LiveRoomComponentFragment fragment;
    public final ChatMessageGetChip chip;
    public final Context context;
    public final boolean useOffset;
    public final View anchor;
    public final int offset;

    public ChipAnimationCallback(LiveRoomComponentFragment fragment, ChatMessageGetChip chip, Context context, boolean useOffset, View anchor, int offset) {
        this.fragment = fragment;
        this.chip = chip;
        this.context = context;
        this.useOffset = useOffset;
        this.anchor = anchor;
        this.offset = offset;
    }

    @Override
    public void onAnimEnd() {
        // A missing chip, opInfo or process ends the callback silently, with no popup.
        if (chip == null) {
            return;
        }
        if (chip.opInfo == null) {
            return;
        }
        ChatMessageGetChip.Process process = chip.opInfo.process;
        if (process == null) {
            return;
        }
        GiftSynthesisTipsPopup tipsPopupWindow = new GiftSynthesisTipsPopup(context, chip.opInfo.chipName, process.chipBalance, process.total);
        tipsPopupWindow.setClickListener(new GiftTabOpenListener(this));
        // useOffset chooses between the offset placement and the plain anchor placement. offset is
        // ignored when useOffset is false.
        if (useOffset) {
            tipsPopupWindow.showAtAnchorOffset(anchor, offset);
        } else {
            tipsPopupWindow.showAtAnchor(anchor);
        }
    }
}
