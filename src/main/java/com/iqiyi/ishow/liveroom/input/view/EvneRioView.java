/*
 * Lays out a close button followed by an EvneRioHorizontalView and shows message chips in it for a
 * limited time. show() re-arms an auto-hide after the given number of seconds and loads new
 * content into the strip. hide() sets the bar GONE, drops the pending auto-hide and calls release
 * on the strip. Changes to VISIBLE or GONE are passed to an optional visibility listener. The
 * close button pops in with a 1.2 s fade and scale, started once while the layout is built.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import evnerio.EvneRioCallback;

public class EvneRioView extends LinearLayout {

    public EvneRioHorizontalView horizontalView;
    /**
     * A single instance, so removeCallbacks can find and cancel the exact runnable that was
     * posted.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    public TextView closeButton;
    public EvneRioCallback listener;
    public OnShowHideStatusListener visibilityListener;

    public EvneRioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvneRioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalView = new EvneRioHorizontalView(context);
        // Runs after horizontalView exists, because initLayout sets its layout params and adds it
        // after the close button.
        initLayout(context);
    }

    public final void initLayout(Context context) {
        this.setOrientation(LinearLayout.HORIZONTAL);
        closeButton = new TextView(context);
        closeButton.setBackgroundResource(R.drawable.ic_kuaijie_close);
        this.addView(closeButton);
        // The pivot is registered here but takes effect only at the first layout, once the button
        // has a size.
        setupPivot();
        // Started from the constructor, so it plays once per view, not on each show.
        startAnimation();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        horizontalView.setLayoutParams(params);
        this.addView(horizontalView);
    }

    /**
     * 在 during 秒后自动隐藏
     */
    public void show(long during, String content) {
        // Removing before posting makes a repeat call restart the countdown: show(5, ...) followed
        // by show(3, ...) two seconds later hides three seconds after the second call.
        this.removeCallbacks(hideRunnable);
        // during is in seconds; 0 hides on the next pass of the message queue.
        this.postDelayed(hideRunnable, during * 1000);
        // show() never changes this view's visibility, so after hide() the bar stays GONE until
        // something else makes it visible.
        horizontalView.showItems(content);
        // The listener is passed on at show time, so setOnEvneRioListener takes effect from the
        // next show.
        horizontalView.setOnRoomEvneRioListener(listener);
    }

    public void hide() {
        // Going GONE triggers onVisibilityChanged, which passes false to the visibility listener.
        this.setVisibility(GONE);
        // getHandler() is null while the view is detached, hence the check.
        if (null != getHandler()) {
            getHandler().removeCallbacks(hideRunnable);
        }
        horizontalView.release();
    }

    public final void setupPivot() {
        closeButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                closeButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Bottom centre, so the close button grows upward from its base.
                closeButton.setPivotX(closeButton.getWidth() / 2);
                closeButton.setPivotY(closeButton.getHeight());
            }
        });
    }

    public final void startAnimation() {
        final ObjectAnimator alpha = ObjectAnimator.ofFloat(closeButton, "alpha", 0.3f, 1.0f);
        final ObjectAnimator scaleX = ObjectAnimator.ofFloat(closeButton, "scaleX", 0.0f, 1.0f);
        final ObjectAnimator scaleY = ObjectAnimator.ofFloat(closeButton, "scaleY", 0.0f, 1.0f);
        final AnimatorSet set = new AnimatorSet();
        set.play(alpha).with(scaleX).with(scaleY);
        set.setDuration(1200);
        set.start();
    }


    public void setOnCloseListener(OnClickListener l) {
        // The click goes only to the caller's listener; the bar does not hide itself on close.
        closeButton.setOnClickListener(l);
    }


    public void setOnEvneRioListener(EvneRioCallback l) {
        listener = l;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        // Also called when an ancestor's visibility changes, with changedView set to that
        // ancestor; INVISIBLE is not reported.
        super.onVisibilityChanged(changedView, visibility);
        if (View.VISIBLE == visibility) {
            if (null != visibilityListener) {
                visibilityListener.onShowHideChanged(true);
            }
        } else if (View.GONE == visibility) {
            if (null != visibilityListener) {
                visibilityListener.onShowHideChanged(false);
            }
        }
    }

    public void setOnShowHideStatusListener(OnShowHideStatusListener l) {
        visibilityListener = l;
    }

    public interface OnShowHideStatusListener {
        void onShowHideChanged(boolean show);
    }
}
