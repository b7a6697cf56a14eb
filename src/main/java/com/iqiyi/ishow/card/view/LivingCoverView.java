package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.attention.view.PlayerControl;

/**
 * The layers of a card's video preview, bottom up: the container the player draws into, the
 * cover layer, the mask, the overlay and the play/pause control.
 */
public class LivingCoverView extends RelativeLayout {
    public RelativeLayout surfaceView;
    /**
     * The same container as surfaceView, under the name the cover presenters use.
     */
    public RelativeLayout playerContainer;
    public View coverLayer;
    public View coverMask;
    public View maskView;
    public View overlayView;
    public PlayerControl playerControl;

    public LivingCoverView(Context context) {
        this(context, null);
    }

    public LivingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new RelativeLayout(context);
        playerContainer = surfaceView;
        addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coverLayer = addLayer(context);
        coverMask = addLayer(context);
        maskView = addLayer(context);
        overlayView = addLayer(context);
        playerControl = new PlayerControl(context, null);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(playerControl, params);
    }

    private View addLayer(Context context) {
        View layer = new View(context);
        addView(layer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        return layer;
    }
}
