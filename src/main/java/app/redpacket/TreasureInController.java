/*
 * Places a treasure box view in the top-right of a container, or, when one is already shown for
 * the room, only updates its count. showTreasureBox finds an existing view by looking through the
 * container's children. onDestroy calls releaseResources and then removeTreasureView, and the
 * notification callback and setup methods have empty bodies.
 */
package app.redpacket;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageGiftBox;
import com.iqiyi.ishow.web.pendant.nativeview.TreasureInView;

import app.notify.NotificationCenter;

import app.widget.DensityUtils;

import app.log10.Logger2;

public class TreasureInController implements NotificationCenter.Observer {
    public Context context;
    public ViewGroup container;
    public TreasureInView treasureView;
    public TreasureInController(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        setupViews();
    }

    public final void setupViews() {
    }

    @Override
    public void didReceivedNotification(int notificationId, Object... args) {

    }

    /**
     * Clears the tracked view's own children and drops the reference. showTreasureBox looks up
     * existing views through the container, not through this field.
     */
    public void removeTreasureView() {
        if (treasureView != null) {
            treasureView.removeAllViews();
            treasureView = null;
        }
    }

    public void onDestroy() {
        releaseResources();
        removeTreasureView();
    }

    public final void releaseResources() {
    }

    public void showTreasureBox(ChatMessageGiftBox data, String roomId, String type, boolean isSelf) {
        int findIndex = -1;
        // If several TreasureInView children are present, the index of the last one is kept.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof TreasureInView) {
                findIndex = i;
            }
        }
        // An already shown treasure view only gets its count updated
        if (findIndex != -1) {
            // The update path needs the room's map entry to be true and opInfo to be present;
            // otherwise a new view is created and added.
            Boolean isShowTreasureInView = TreasureInView.isShowTreasureInViewMap.get(roomId);
            if (isShowTreasureInView != null && isShowTreasureInView && data.opInfo != null) {
                TreasureInView v = (TreasureInView) container.getChildAt(findIndex);
                v.updateTreasureInNum(data.opInfo.getIncrease_treasure_num(), true);
                Logger2.logInfo("redpacket", "showTreasureInBox " + data.opInfo.getIncrease_treasure_num());
                return;
            }
        }
        treasureView = new TreasureInView(context, data, roomId, type, isSelf);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Margins are given in dp and converted to pixels for the current display density.
        layoutParams.topMargin = DensityUtils.dpToPx(context, 170);
        layoutParams.rightMargin = DensityUtils.dpToPx(context, 8);
        container.addView(treasureView, layoutParams);
        // Once the new view is added, notification 2254 is posted to observers with the value
        // true.
        NotificationCenter.getInstance().notifyObservers(2254, true);
        Logger2.logInfo("redpacket", "send EVENT_TREASUREVIEW_VISIBILITY true by msg");
    }
}
