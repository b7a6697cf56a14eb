/*
 * Dismisses the play-entrance MoreItemsDialog first, then passes the clicked button icon to
 * LiveRoomFragmentActions.handleButtonAction, so the dialog is gone before the action opens
 * anything.
 */
package app.card;

import android.view.View;

import com.iqiyi.ishow.beans.PlayConfigEntity;

import gift.MoreItemsDialog;

public class ButtonIconClickListener implements MoreItemsDialog.OnItemClickListener {
    public final LiveRoomFragmentActions actions;

    public ButtonIconClickListener(LiveRoomFragmentActions actions) {
        this.actions = actions;
    }

    @Override
    public void onItemClick(MoreItemsDialog bottomDialog, View view, int position, PlayConfigEntity.ButtonIcon item) {
        bottomDialog.dismiss();
        actions.handleButtonAction(item);
    }
}
