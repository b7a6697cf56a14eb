/*
 * A card that fills its parent, inflates its own layout and exposes the icon image view from it.
 * Callers can post startAnimationRunnable to run the scale animation later, and detaching from the
 * window cancels both the pending post and any running animation.
 */
package com.iqiyi.ishow.playentrance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class PlayEntranceCardView extends FrameLayout {
    /**
     * Reads scaleAnimation only when it runs, so whatever animation the field holds at that moment
     * is the one started.
     */
    public Runnable startAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            startAnimation(scaleAnimation);
        }
    };
    public SimpleDraweeView icon;
    public ScaleAnimation scaleAnimation;

    public PlayEntranceCardView(Context context) {
        this(context, null);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a still-pending post of the runnable, so no animation starts on a view that has
        // left the window.
        removeCallbacks(startAnimationRunnable);
        clearAnimation();
    }

    public PlayEntranceCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayEntranceCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_play_entrance_card, this, true);
        // Sets MATCH_PARENT in both directions; a parent that adds this view with its own params
        // replaces these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        icon = (SimpleDraweeView) findViewById(R.id.icon);
    }

    public SimpleDraweeView getIcon() {
        return icon;
    }
}
