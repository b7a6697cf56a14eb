package com.norvabex.player.nativemediaplayer;

import android.content.Context;
import android.view.SurfaceView;

/** A surface laid over the video that the player draws its own layer (danmaku, subtitles) on. */
public class OverlayView extends SurfaceView {
    public OverlayView(Context context) {
        super(context);
    }
}
