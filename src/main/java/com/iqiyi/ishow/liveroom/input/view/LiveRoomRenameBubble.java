/*
 * Shows a tappable hint bubble that fades in over the live room input area. Tapping its content
 * hides the soft keyboard and then dispatches notification 2250 through NotificationCenter.
 * showBubble fills the message with two 14sp runs: first the configured source text, then a string
 * resource. It then starts a 400 ms alpha fade. showBubble and the animator's listener share
 * fadeAnimator: it stays non-null only while a fade is in flight, so overlapping calls never start
 * a second animation.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

public class LiveRoomRenameBubble extends FrameLayout {

    public ObjectAnimator fadeAnimator;

    public LiveRoomRenameBubble(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveRoomRenameBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_liveroom_rename_bubble, this);

        findViewById(R.id.rl_bubble_content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no InputMethodManager is available, the method returns early and the
                // notification is not dispatched either.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm == null) {
                    return;
                }
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                NotificationCenter.getInstance().dispatch(2250);
            }
        });
    }

    public void showBubble() {
        AppCompatTextView textView = (AppCompatTextView) findViewById(R.id.tv_bubble_msg);
        // The two parts differ only in colour: the configured text uses the secondary text colour
        // and the resource string uses gray_333, both converted from 14sp to pixels.
        CharSequence thirdCharSequence = StringUtils.buildSpannable(ServiceConfig.getInstance().getConSource().getText(),
                DensityUtils.spToPx(getContext(), 14.0f),
                getContext().getResources().getColor(R.color.app_text_secondary_color),
                Typeface.DEFAULT,
                getContext().getString(R.string.msg_rename_bubble),
                DensityUtils.spToPx(getContext(), 14.0f),
                getContext().getResources().getColor(R.color.gray_333),
                Typeface.DEFAULT);

        textView.setText(thirdCharSequence);
        // The text is replaced on every call. If a fade already exists, no new animator is built;
        // the view is made visible directly only when that animator is not running.
        if (fadeAnimator != null) {
            if (!fadeAnimator.isRunning()) {
                setVisibility(VISIBLE);
            }
            return;
        }
        // Animates this view's alpha from 0 to 1, so the bubble starts fully transparent even if
        // it was visible before.
        fadeAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.f, 1.f).setDuration(400);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Padding is set when the fade starts, not when the view is built: 50dp at the
                // bottom and zero on the other three sides, overwriting any earlier padding.
                setPadding(0, 0, 0, DensityUtils.dpToPx(getContext(), 50f));
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Clearing the field on end lets the next showBubble build a fresh fade; the view
                // is left visible at full alpha.
                fadeAnimator = null;
            }
        });
        fadeAnimator.start();
    }
}
