/*
 * Plays one fly-screen card: it builds the card, sizes its content, and runs the enter animation,
 * the delayed exit and the end notification. show decides whether the card is clickable by
 * comparing the action URL's room_id with roomId, so setRoomId should come first. The exit is
 * queued through scheduleLoop, and restartLoop can bring it forward. The exit's end empties the
 * view and posts endRunnable. endRunnable clears the static FlyScreenModel.isShowing flag, which
 * every instance shares, and hands control to loopCallback. reset, also run on detach, cancels
 * every pending runnable and animation.
 */
package com.iqiyi.ishow.liveroom.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.liveroom3.FlyScreenModel;


/**
 * Shows one fly-screen card. The card plays an enter animation, then the exit animation after
 * opInfo.dur seconds. Once the exit ends, it clears FlyScreenModel.isShowing and fires loopCallback.
 */
public class FlyScreenView extends FrameLayout implements View.OnClickListener {

    private ChatMessageFlyScreen flyScreenMessage;
    private FlyScreenCard card;
    private FlyScreenModel.FlyScreenCallback flyScreenAction;
    private LoopCallback loopCallback;
    private View contentView;
    private View leftImageView;
    private View iconView;
    private View bgView;
    private View fgView;

    /**
     * Compared with the room_id query parameter of the action URL; a card that points at this same
     * room gets no click action.
     */
    private volatile String roomId;
    private Context context;

    private Animation enterAnimation;
    private Animation exitAnimation;
    private ValueAnimator slideAnimator;

    /**
     * contentView is null before the first show, so this check also keeps exitAnimation from being
     * read before show creates it. hasStarted stops a second trigger, such as restartLoop during
     * the exit, from restarting it.
     */
    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentView != null && contentView.getWindowToken() != null) {
                if (exitAnimation.hasStarted()) {
                    return;
                }

                contentView.startAnimation(exitAnimation);
            }
        }
    };
    private Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            FlyScreenModel.isShowing = false;
            if (loopCallback != null) {
                loopCallback.onLoop();
            }
        }
    };

    public FlyScreenView(Context context) {
        super(context);
        init(context);
    }

    public FlyScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FlyScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Clears the static flag and cancels the view animations, both runnables and the slide
     * animator before dropping the children, so no callback touches views that are gone.
     */
    public void reset() {
        FlyScreenModel.isShowing = false;
        if (iconView != null) {
            iconView.clearAnimation();
        }
        if (contentView != null) {
            contentView.clearAnimation();
        }
        if (bgView != null) {
            bgView.clearAnimation();
        }
        removeCallbacks(loopRunnable);
        removeCallbacks(endRunnable);
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        removeAllViews();
        setVisibility(GONE);
    }

    private void init(Context context) {
        this.context = context;

        FlyScreenModel.isShowing = false;
    }

    /**
     * Any queued exit is replaced, so only the latest delay (in milliseconds) counts.
     */
    private void scheduleLoop(long delay) {
        removeCallbacks(loopRunnable);
        postDelayed(loopRunnable, delay);
    }

    /**
     * Queues the exit with no delay; if the exit has already started, loopRunnable returns without
     * doing anything.
     */
    public void restartLoop() {
        scheduleLoop(0);
    }

    public void show(ChatMessageFlyScreen flyScreenMessage) {
        this.flyScreenMessage = flyScreenMessage;

        // The card is actionable only when the action is non-empty and its room_id differs from
        // roomId. For example, with roomId "100", room_id=200 is actionable but room_id=100 is
        // not. A null roomId and a missing parameter count as equal, so that case is not
        // actionable.
        boolean showCard = !TextUtils.isEmpty(flyScreenMessage.opInfo.getAction_new());

        boolean liveActivityOrNot = false;
        if (showCard) {
            Uri actionUri = Uri.parse(flyScreenMessage.opInfo.getAction_new());
            String actionRoomId = actionUri.getQueryParameter("room_id");
            if (!TextUtils.equals(roomId, actionRoomId)) {
                liveActivityOrNot = true;
            }
        }
        showCard = showCard && liveActivityOrNot;

        int orientation = getContext().getResources().getConfiguration().orientation;
        boolean portraitOrNot = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator = null;
        }
        removeAllViews();

        FlyScreenCardView1 view = new FlyScreenCardView1(getContext());
        if (!showCard) {
            // The message object itself is changed, so the card binds with no action and later
            // readers of this message also see none.
            flyScreenMessage.opInfo.setAction_new(null);
        }
        view.bindScreen(flyScreenMessage);
        addView(view);

        card = view;
        setVisibility(VISIBLE);

        iconView = card.getIcon();
        leftImageView = card.getLeftImage();
        bgView = card.getBg();
        fgView = card.getFg();
        contentView = card.getContent();
        // Only actionable cards get the click listener; the others are made non-clickable.
        if (showCard) {
            contentView.setOnClickListener(this);
        } else {
            contentView.setClickable(false);
        }
        LayoutParams contentLayoutParams = (LayoutParams) contentView.getLayoutParams();
        int contentMarginHorizontal = contentLayoutParams.leftMargin + contentLayoutParams.rightMargin;

        int contentMeasuredWidth;
        // Portrait wraps the content; landscape caps it at the smaller of the screen width and 375
        // dp, minus the horizontal margins. Example: a 2340 px screen, 375 dp = 1125 px and 40 px
        // of margins give a cap of min(2300, 1085) = 1085, so a natural width of 900 stays 900.
        if (portraitOrNot) {
            contentMeasuredWidth = LayoutParams.WRAP_CONTENT;
        } else {
            int screenWidth = DensityUtils.getScreenWidth();
            int limitWidth = DensityUtils.dpToPx(getContext(), 375);
            int limitContentWidth = Math.min(screenWidth - contentMarginHorizontal, limitWidth - contentMarginHorizontal);

            // The parent must be a View that already has a size, because the children are measured
            // exactly against it to read the content's natural width before capping.
            View container = (View) getParent();
            int wm = MeasureSpec.makeMeasureSpec(container.getWidth(), MeasureSpec.EXACTLY);
            int hm = MeasureSpec.makeMeasureSpec(container.getHeight(), MeasureSpec.EXACTLY);
            measureChildren(wm, hm);
            int measuredWidth = contentView.getMeasuredWidth();

            contentMeasuredWidth = Math.min(limitContentWidth, measuredWidth);
        }

        // The layout params are rewritten only when width or gravity differ, which avoids extra
        // layout passes. The foreground is widened by the margins so that it spans the content
        // plus its margins.
        if (contentLayoutParams.width != contentMeasuredWidth || contentLayoutParams.gravity != Gravity.CENTER) {
            contentLayoutParams.width = contentMeasuredWidth;
            contentLayoutParams.gravity = Gravity.CENTER;
            contentView.setLayoutParams(contentLayoutParams);
            if (fgView != null) {
                LayoutParams fgLayoutParams = (LayoutParams) fgView.getLayoutParams();
                fgLayoutParams.width = contentMeasuredWidth + contentMarginHorizontal;
                fgLayoutParams.gravity = Gravity.CENTER;
                fgView.setLayoutParams(fgLayoutParams);
            }
        }

        // Both animations are loaded fresh on every show, so the new exitAnimation has not started
        // and loopRunnable's guard applies per card.
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.flyscreen_enter_from_right);
        enterAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.interpolator_overshoot_70p));
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The slide runs only when both the icon and the left image are visible and the
                // card allows it.
                if (iconView == null || leftImageView == null || iconView.getVisibility() != VISIBLE || leftImageView.getVisibility() != VISIBLE) {
                    return;
                }

                if (!card.canShow()) {
                    return;
                }

                // Slide the left image out while fading the icon away
                ValueAnimator valueAnimator;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) leftImageView.getLayoutParams();
                // Over 500 ms the left image's leftMargin moves from its current value to -20 dp
                // while the icon's alpha falls from 1 to 0 along with the animated fraction.
                valueAnimator = ValueAnimator.ofInt(layoutParams.leftMargin, -DensityUtils.dpToPx(getContext(), 20));
                valueAnimator.setDuration(500);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        layoutParams.leftMargin = (int) animation.getAnimatedValue();
                        leftImageView.setLayoutParams(layoutParams);
                        iconView.setAlpha(1 - animation.getAnimatedFraction());
                    }
                });
                valueAnimator.start();
                // Kept so that reset and the next show can cancel it.
                slideAnimator = valueAnimator;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.flyscreen_exit_from_left);
        exitAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.interpolator_anticipate_70p));
        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The card disappears as soon as the exit ends. endRunnable is posted after
                // removing any queued copy, so the flag clear and onLoop run once and outside the
                // animation callback.
                setVisibility(GONE);
                removeAllViews();
                removeCallbacks(endRunnable);
                post(endRunnable);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (contentView != null) {
            contentView.startAnimation(enterAnimation);
        }

        // dur is in seconds; for example, dur = 5 queues the exit 5000 ms after the enter
        // animation starts.
        scheduleLoop(flyScreenMessage.opInfo.dur * 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resetting before the superclass call stops pending exits or end callbacks from running
        // once the view is off-screen.
        reset();
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Forwards the current message; this is reached only for actionable cards, since only
        // those get the listener.
        if (flyScreenAction != null) {
            flyScreenAction.onShow(flyScreenMessage);
        }
    }

    public void setFlyScreenAction(FlyScreenModel.FlyScreenCallback flyScreenAction) {
        this.flyScreenAction = flyScreenAction;
    }

    public void setLoopAnimationCallback(LoopCallback loopCallback) {
        this.loopCallback = loopCallback;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public interface LoopCallback {
        void onLoop();
    }

    /** The loop callback as app/liveroom3/FlyScreenModel writes it: the animation's end. */
    public interface FlyScreenAnimationCallback extends LoopCallback {
        void onAnimationEnd();

        @Override
        default void onLoop() {
            onAnimationEnd();
        }
    }

    /**
     * show casts getContent's and getFg's layout params to FrameLayout.LayoutParams and the left
     * image's to MarginLayoutParams, so implementations must supply views laid out that way.
     */
    public interface FlyScreenCard {

        boolean canShow();

        View getIcon();

        View getLeftImage();

        View getBg();

        View getFg();

        View getContent();
    }
}
