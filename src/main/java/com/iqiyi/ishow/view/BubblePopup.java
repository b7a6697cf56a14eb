package com.iqiyi.ishow.view;

import android.widget.TextView;

import com.iqiyi.ishow.beans.SimpleBubbleModel;
import com.iqiyi.ishow.liveroom.R;

/**
 * Shows the one-line text bubble that a SimpleBubbleModel describes.
 */
public class BubblePopup {

    /**
     * Does nothing when the model fails its check (no live activity, no anchor or no text).
     */
    public static void show(SimpleBubbleModel model) {
        if (model == null || !model.check()) {
            return;
        }
        BubblePopupBuilder builder = new BubblePopupBuilder(model.getActivity())
                .setLayout(R.layout.popup_bubble_toast)
                .setAnchor(model.getAnchorView())
                .setDirection(model.getGravity())
                .setYOffset(model.getyOffset());
        ((TextView) builder.getContentView()).setText(model.getContent());
        builder.show(model.getDuration());
    }
}
