/*
 * Handles a click in the more-items dialog built by showMorePopWindow. It dismisses the dialog and
 * hands the clicked icon straight to the fragment's bottom bar, instead of routing it through
 * handleButtonAction.
 */
package app.card;

import android.view.View;

import com.iqiyi.ishow.beans.PlayConfigEntity;

import gift.MoreItemsDialog;

public class GiftIconSelectListener implements MoreItemsDialog.OnItemClickListener {
    public final LiveRoomFragmentActions actions;

    public GiftIconSelectListener(LiveRoomFragmentActions actions) {
        this.actions = actions;
    }

    @Override
    public void onItemClick(MoreItemsDialog bottomDialog, View view, int position, PlayConfigEntity.ButtonIcon item) {
        bottomDialog.dismiss();
        // A null item only dismisses the dialog.
        if (item == null) return;
        LiveRoomComponentFragment.getBottomBar(actions.fragment).onButtonIconClick(item);
    }
}
