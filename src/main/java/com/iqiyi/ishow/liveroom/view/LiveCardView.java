/*
 * A card that shows a cover image, an optional label image and a title, with a progress bar that
 * counts down over a given time. bind fills the card from a LiveCardData and resets the bar to
 * zero. startProgress then animates the bar from full to empty and posts an optional end action.
 * Only one progress animator is kept: starting again or calling cancelProgress cancels the current
 * one. Both bind and hide return the view for chaining.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

public class LiveCardView extends ConstraintLayout {

    private SimpleDraweeView labelImage;
    private SimpleDraweeView coverImage;
    private TextView nameText;
    private ProgressBar progressBar;
    /**
     * Holds the only running countdown, so a new start or a cancel can stop it.
     */
    private ValueAnimator progressAnimator;

    public LiveCardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_live_card, this);

        coverImage = findViewById(R.ViewIds.img_cover);
        labelImage = findViewById(R.ViewIds.img_label);
        nameText = findViewById(R.ViewIds.txt_name);
        progressBar = findViewById(R.ViewIds.progress_bar);
    }

    public LiveCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext()).inflate(R.layout.view_live_card, this);

        coverImage = findViewById(R.ViewIds.img_cover);
        labelImage = findViewById(R.ViewIds.img_label);
        nameText = findViewById(R.ViewIds.txt_name);
        progressBar = findViewById(R.ViewIds.progress_bar);
    }

    /**
     * On Android, cancelling an animator also calls its onAnimationEnd, so the previous run's
     * onEnd is still posted when a new start or cancelProgress cancels it.
     */
    public void startProgress(int duration, Runnable onEnd) {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }

        // A zero or negative duration skips the animation and just posts onEnd.
        if (duration <= 0) {
            if (onEnd != null) {
                post(onEnd);
            }
            return;
        }

        // The bar's max equals the duration, so progress is measured in milliseconds left. With
        // 3000, the bar starts full and is half full at 1500 ms.
        progressBar.setMax(duration);

        progressAnimator = ValueAnimator.ofInt(duration, 0);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (progressBar == null) {
                    return;
                }
                int value = (int) animation.getAnimatedValue();
                progressBar.setProgress(value);
            }
        });
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (progressBar == null) {
                    return;
                }

                if (onEnd != null) {
                    // Posting runs onEnd on a later pass of the main loop, outside the animator's
                    // callback.
                    post(onEnd);
                }
            }
        });
        progressAnimator.setDuration(duration);
        progressAnimator.start();
    }

    public void startProgressSimple(int duration) {
        startProgress(duration, null);
    }

    public void cancelProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    /**
     * The label is hidden when its URL is null or empty. Any running countdown keeps going, and
     * its next update overrides the zeroed bar.
     */
    public LiveCardView bind(LiveCardData data) {
        setVisibility(VISIBLE);

        ImageHelper.displayUrl(coverImage, data.getCoverUrl());
        if (!TextUtils.isEmpty(data.getLabelUrl())) {
            labelImage.setVisibility(VISIBLE);
            ImageHelper.displayUrl(labelImage, data.getLabelUrl());
        } else {
            labelImage.setVisibility(GONE);
        }
        nameText.setText(data.getTitle());

        progressBar.setProgress(0);

        return this;
    }

    /**
     * INVISIBLE keeps the card's layout space; the countdown is not cancelled.
     */
    public LiveCardView hide() {
        setVisibility(INVISIBLE);

        return this;
    }

    /**
     * Each setter returns the same object, so the three values can be set in one chained
     * expression.
     */
    public static class LiveCardData {

        private String coverUrl;
        private String labelUrl;
        private String title;

        public String getCoverUrl() {
            return coverUrl;
        }

        public LiveCardData setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
            return this;
        }

        public String getLabelUrl() {
            return labelUrl;
        }

        public LiveCardData setLabelUrl(String labelUrl) {
            this.labelUrl = labelUrl;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public LiveCardData setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
