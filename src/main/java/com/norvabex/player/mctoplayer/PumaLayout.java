package com.norvabex.player.mctoplayer;

import android.content.Context;
import android.widget.FrameLayout;

/** A layout that holds the views a player draws into: the video view and the danmaku (overlay) view. */
public class PumaLayout extends FrameLayout {
    public Object video_view_;
    public Object dm_view_;

    public PumaLayout(Context context) {
        super(context);
    }
}
