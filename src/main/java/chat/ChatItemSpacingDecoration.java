/*
 * Adds bottom spacing under each chat item: 2dp in an audio room, otherwise 4dp.
 */
package chat;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account2.LiveRoomState;
import app.widget.DensityUtils;

/**
 * The room type is read again for every item, so a change takes effect on the next layout pass.
 */
public class ChatItemSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (LiveRoomState.getInstance().isAudioRoom()) {
            outRect.bottom = DensityUtils.dpToPx(view.getContext(),2.0F);
        } else {
            outRect.bottom = DensityUtils.dpToPx(view.getContext(),4.0F);
        }
    }
}
