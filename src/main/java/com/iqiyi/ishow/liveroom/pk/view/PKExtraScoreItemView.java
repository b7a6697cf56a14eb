/*
 * One floating "+text" score label. bind stores a ScoreInfo and marks the label busy. play runs a
 * set in which the label grows from 30% to full size about its bottom centre over 300 ms. From 500
 * ms to 1500 ms it rises three times its height and fades, then it hides and turns idle. The
 * listener gets onScoreShown when the set starts, onDelayedStart from the handler's dismissWhat
 * message, and onItemIdle at the end.
 */
package com.iqiyi.ishow.liveroom.pk.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;

public class PKExtraScoreItemView extends TextView {

    public final int displayDelay = 1500;
    /**
     * The only message code the handler reacts to. It turns into onDelayedStart.
     */
    public final int dismissWhat = 1;

    /**
     * Becomes false on bind and true again only when the animation set ends.
     */
    public boolean idle = true;
    /**
     * Not cleared after play, so it keeps the last bound score.
     */
    public ScoreInfo pending;
    public ScoreAnimListener listener;

    public WeakHandler handler;

    public boolean isIdle() {
        return idle;
    }

    public PKExtraScoreItemView(Context context) {
        this(context, null);
    }

    public PKExtraScoreItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PKExtraScoreItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        handler = new WeakHandler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == dismissWhat) {
                    if (listener != null) {
                        listener.onDelayedStart();
                    }
                }
                // Returning false leaves the message for further handling.
                return false;
            }
        });
        setupStyle();
    }

    public void reset() {
        // With listener null, any callback still arriving from a running animation or a queued
        // message reaches nobody.
        listener = null;
        handler.e(null);

        clearAnimation();
    }

    public void setupStyle() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#ff673e"));
        setTextSize(24);
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void bind(ScoreInfo info) {
        // A null info is ignored, and the label stays idle.
        if (info == null) {
            return;
        }
        idle = false;
        pending = info;
    }

    public void play() {
        // With nothing bound, there is no animation. The listener still gets onDelayedStart at
        // once, so an owner waiting for it can move on.
        if (pending == null) {
            if (listener != null) {
                listener.onDelayedStart();
            }
            return;
        }
        // For example, text "20" shows as "+20".
        setText("+" + pending.text);
        startAnimation(createAnimation());
    }

    public Animation createAnimation() {
        AnimationSet set = new AnimationSet(true);
        // Pivot (0.5, 1) grows the label out of its bottom centre.
        ScaleAnimation scaleAnim = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnim.setDuration(300);
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                handler.h(dismissWhat, 300);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        set.addAnimation(scaleAnim);
        // The rise is -3 of the label's own height. With the 500 ms offset the timeline is: grow
        // 0–300 ms, hold until 500 ms, then rise and fade until 1500 ms.
        TranslateAnimation transAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -3);
        transAnim.setDuration(1000);
        transAnim.setInterpolator(new AccelerateInterpolator());
        transAnim.setStartOffset(500);
        set.addAnimation(transAnim);
        // The fade ends at 0.1 alpha, but the label is set GONE when the set ends.
        AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.1f);
        alphaAnim.setDuration(1000);
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.setStartOffset(500);
        set.addAnimation(alphaAnim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A label reused from an earlier play is GONE, so it must be shown again here.
                setVisibility(VISIBLE);
                if (listener != null && pending != null) {
                    listener.onScoreShown(pending);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The label turns idle before onItemIdle, so the owner can bind a waiting score to
                // this same label inside that callback.
                idle = true;
                setVisibility(GONE);
                if (listener != null) {
                    listener.onItemIdle();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return set;
    }

    public void setOnScoreAnimEndListener(ScoreAnimListener listener) {
        this.listener = listener;
    }

    public interface ScoreAnimListener {
        void onItemIdle();
        void onDelayedStart();
        void onScoreShown(ScoreInfo info);
    }

    /**
     * text is displayed. userId and score are only handed back through onScoreShown.
     */
    public static class ScoreInfo {
        public String text;
        public String userId;
        public int score;

        public ScoreInfo(String text, String uid, int score) {
            this.text = text;
            this.userId = uid;
            this.score  = score;
        }
    }
}
