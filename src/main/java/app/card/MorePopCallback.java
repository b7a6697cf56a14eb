/*
 * Receives the result of the mic list lookup started by LiveRoomFragmentActions.showMore. It then
 * opens the more menu with the stored buttons, as a guest when a row was found and not as a guest
 * otherwise.
 */
package app.card;

import ui.livemic.MicPullHelper;

import java.util.List;

public class MorePopCallback implements MicPullHelper.MicListCallback {
    public final LiveRoomFragmentActions actions;
    public final List buttons;

    public MorePopCallback(LiveRoomFragmentActions actions, List buttons) {
        this.actions = actions;
        this.buttons = buttons;
    }

    @Override
    public void onFound(int row) {
        LiveRoomFragmentActions.dispatchMorePopWindow(actions, true, buttons);
    }

    @Override
    public void onNotFound() {
        LiveRoomFragmentActions.dispatchMorePopWindow(actions, false, buttons);
    }
}
