/*
 * Runs a like button. A click either just flips the like state through Callback or, when animation
 * is allowed, likes with a particle burst, unlikes, or adds another burst and a higher count while
 * an earlier burst is still pending. Each burst raises clickNum and posts a main-looper message
 * whose what is that count, so the run ends only when the newest burst's message arrives. With
 * long press enabled, holding an already liked button makes a scheduled executor post repeated
 * click messages until the touch listener ends the press.
 */
package org.velreren.basecore.widget.leonids.like;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import device.DisplayUtils;

import app.log3.Logger2;

import app.screen.ScreenUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.leonids.ParticleSystem;
import org.velreren.basecore.widget.leonids.test.AnimatorAttributes;
import org.velreren.context.QyContext;

/**
 *info 特征点
 * 1 点击的消息由外部传入并显示内部的点击动画
 * 2 内部会自行处理长按的动画效果及点赞效果
 */
public class LikeViewWrapper {
    public static final String TAG = "LikeViewWrapper";
    /**
     * A message whose what equals the current clickNum ends the burst run and removes the count
     * view; older bursts carry a smaller what and are ignored. For example, bursts at 0ms and
     * 500ms post what 1 at 1200ms and what 2 at 1700ms, so only the second one resets.
     * LIKE_MESSAGE_WHAT is -666 and never matches, because clickNum stays at zero or above.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == clickNum) {
                animaterRunning = false;
                clickNum = 0;
                removeLikeClickView();
            } else if (msg.what == LIKE_MESSAGE_WHAT) {
                //防止意外，给一个保底的判断
                if (lastTouchMoveEventTime > 0 && System.currentTimeMillis() - lastTouchMoveEventTime > 5000L) {
                    if (Logger2.isDebug()) {
                        Logger2.verbose(TAG, "maybe no longer receive touch event");
                    }
                    // Reached when the last non-down touch event is over 5 seconds old; reset
                    // stops the ticks and unlikes. A finger held still keeps the time at 0 from
                    // ACTION_DOWN, so this guard does not fire then.
                    likeTouchListener.reset();
                } else {
                    click();
                }

            }
        }
    };

    private static final int LIKE_MESSAGE_WHAT = -666;
    /**
     * The first repeated click comes 500ms after the press and then one every 133ms; a lift before
     * 500ms counts as a tap.
     */
    private static final long LIKE_DELAY_TIME = 133L;
    private static final long LIKE_LONG_PRESS_DELAY_TIME = 500;

    private View likeView;
    private boolean isLike;
    private boolean enableTouchAnimator = false;

    private AnimatorAttributes animatorAttributes = new AnimatorAttributes();
    private boolean animaterRunning = false;
    private int clickNum = 0;
    /**
     * Serves both as the particle lifetime and as the delay before the run resets, so taps within
     * 1200ms of the last burst keep adding bursts.
     */
    private Long jetDuration = 1200L;

    private boolean enableLikeTextPartView;

    private Callback callback;

    private ScheduledExecutorService scheduledExecutor;

    private LikeAnimationTextPartView likeAnimationTextPartView;

    private boolean videoSwitch = true;

    /**
     * Set to 0 on ACTION_DOWN and to the current time on any other touch event; read by the
     * handler's stale-press guard.
     */
    private long lastTouchMoveEventTime = 0L;
    private TouchListenerForLikeView likeTouchListener = new TouchListenerForLikeView();

    /**
     * Installed on the like view only during an active burst run with long press enabled;
     * cancelLiked and startLiked remove it.
     */
    public class TouchListenerForLikeView implements View.OnTouchListener {
        private float lastX;
        private float lastY;
        private long lastTouchDownTime;

        private TouchListenerForLikeView() {
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (Logger2.isDebug()) {
                Logger2.debug(TAG, "onTouch : " + event.getAction());
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastTouchMoveEventTime = 0;
            } else {
                lastTouchMoveEventTime = System.currentTimeMillis();
            }
            //按下时若已点赞则开始长按连续点赞
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastX = event.getRawX();
                lastY = event.getRawY();
                lastTouchDownTime = System.currentTimeMillis();
                if (isLike) {
                    startAddLike();
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A lift under 500ms is a tap: pending ticks stop and one click message is posted,
                // because returning true below keeps the view's own click handling from running. A
                // longer hold ends through reset, which also unlikes.
                if (System.currentTimeMillis() - lastTouchDownTime < LIKE_LONG_PRESS_DELAY_TIME) {
                    if (scheduledExecutor != null) {
                        scheduledExecutor.shutdownNow();
                        scheduledExecutor = null;
                    }
                    handler.sendEmptyMessage(LIKE_MESSAGE_WHAT);
                } else {
                    reset();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                //手指移出View或移动超过阈值则重置
                if (event.getX() < 0 || event.getX() > v.getWidth()
                        || event.getY() < 0 || event.getY() > v.getHeight()
                        || Math.abs(event.getRawX() - lastX) >= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()
                        || Math.abs(event.getRawY() - lastY) >= ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                    if (Logger2.isDebug()) {
                        Logger2.verbose(TAG, "move too far");
                    }
                    // The bounds check uses view-local coordinates, while the slop check compares
                    // raw screen positions with the ACTION_DOWN point.
                    reset();
                }
            } else {
                reset();
            }

            return true;
        }

        /**
         * Unlikes through stopAddLike even if no tick has run.
         */
        public void reset() {
            stopAddLike();
            lastX = 0;
            lastY = 0;
            lastTouchDownTime = 0;
        }
    }


    public LikeViewWrapper(Builder builder) {
        likeView = builder.likeView;
        isLike = builder.isLike;
        enableLikeTextPartView = builder.enableLikeTextPartView;
        enableTouchAnimator = builder.enableTouchAnimator;
    }

    public static class Builder {
        private View likeView;
        private boolean isLike;
        private boolean enableLikeTextPartView = true;
        private boolean enableTouchAnimator = true;//用于开启长按点赞功能

        public Builder setView(View targetView) {
            likeView = targetView;
            return this;
        }

        public Builder setInitLikeState(boolean is) {
            isLike = is;
            return this;
        }

        public Builder setEnableLikeTextPartView(boolean enable) {
            this.enableLikeTextPartView = enable;
            return this;
        }

        public Builder setEnableTouchAnimator(boolean enable) {
            this.enableTouchAnimator = enable;
            return this;
        }

        public LikeViewWrapper build() {
            if (likeView == null) {
                throw new IllegalArgumentException("LikeViewWrapper likeView can not be null");
            }
            return new LikeViewWrapper(this);
        }
    }

    //++ start 业务方法
    public void click() {
        //不符合动画条件 则只改变点赞状态
        if (shouldNotDoAnimation()) {
            // Without animation the state just flips and is reported, with no vibration. callback
            // must be set before any click, since every path calls it.
            isLike = !isLike;//点赞状态取反
            callback.changeLikeState(isLike);
            return;
        }
        //第一步确认点赞状态
        if (isLike) {
            //判断是否在连续点击
            if (animaterRunning) {
                //判断是否支持长按
                if (enableTouchAnimator) {
                    // A tap during an active run installs the long-press listener, so the next
                    // press can start repeated bursts.
                    likeView.setOnTouchListener(likeTouchListener);
                }

                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "当前状态：已点赞， 动作：喷射动画");
                }
                //喷射动画
                startJetAnimator();
            } else {
                if (Logger2.isDebug()) {
                    Logger2.debug(TAG, "当前状态：已点赞， 动作：取消点赞");
                }
                cancelLiked();
            }
        } else {
            if (Logger2.isDebug()) {
                Logger2.debug(TAG, "当前状态：未点赞， 动作：开始点赞");
            }
            startLiked();
        }
        // Vibrates for like, unlike and extra bursts alike.
        vibrate(likeView.getContext());
    }

    private void startJetAnimator() {
        //需要动画则要标志
        animaterRunning = true;
        // The cap keeps the count from wrapping to a negative value.
        if (clickNum < Integer.MAX_VALUE) {
            clickNum++;
        }
        // The view's context must be an Activity; it is cast here and again when the count view is
        // added or removed.
        ParticleSystem mParticleSystem = new ParticleSystem((Activity) likeView.getContext(),
                animatorAttributes.getMaxParticles(),
                IconResourceManager.iconBitmaps,
                jetDuration);
        mParticleSystem.setScaleRange(animatorAttributes.getMinScale(), animatorAttributes.getMaxScale());
        mParticleSystem.setSpeedModuleAndAngleRange(animatorAttributes.getSpeedMin(), animatorAttributes.getSpeedMax(), animatorAttributes.getMinAngle(), animatorAttributes.getMaxAngle());
        mParticleSystem.setSpeedModifier(animatorAttributes.isRandomPath());
        mParticleSystem.setBoomOut(animatorAttributes.getMillsecondBeforeEndBoomOut(), new DecelerateInterpolator());
        mParticleSystem.setFadeOut(animatorAttributes.getMillsecondBeforeEndFadeOut(), new AccelerateInterpolator());
        mParticleSystem.oneShot(likeView, animatorAttributes.getNumParticles(), new DecelerateInterpolator());
        //点赞量增加动画
        if (enableLikeTextPartView) {
            if (likeAnimationTextPartView == null) {
                createLikeAnimationTextPartView();
            }
            likeAnimationTextPartView.updateView(clickNum);
            likeAnimationTextPartView.getParent().bringChildToFront(likeAnimationTextPartView);
        }
        // The count becomes the message what; the handler resets the run only for the newest one.
        handler.sendEmptyMessageDelayed(clickNum, jetDuration);
    }

    private void createLikeAnimationTextPartView() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(67.5f));
        //set the location
        int[] location = new int[2];
        likeView.getLocationOnScreen(location);
        int viewCenterX = location[0] + likeView.getWidth() / 2;
        int viewCenterY = location[1];

        // Example: with a screen 1080 px wide, the view center at 900 px, and dip2px(45) and
        // dip2px(10) giving 135 and 30, the margin is max(1080-900-135, 30) = 45. The top margin
        // places the view 90dp above the button's top edge, because location[1] is the top, not
        // the center.
        layoutParams.rightMargin = Math.max(ScreenUtils.getWidth() - viewCenterX - DisplayUtils.dip2px(45f), DisplayUtils.dip2px(10));
        layoutParams.topMargin = viewCenterY - DisplayUtils.dip2px(90f);
        layoutParams.leftMargin = DisplayUtils.dip2px(10);
        layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;

        likeAnimationTextPartView = new LikeAnimationTextPartView(likeView.getContext());
        ViewGroup containerView = (ViewGroup) ((Activity) likeView.getContext()).findViewById(android.R.id.content);
        containerView.addView(likeAnimationTextPartView, layoutParams);
    }

    private void removeLikeClickView() {
        if (likeAnimationTextPartView != null) {
            ViewGroup containerView = (ViewGroup) ((Activity) likeView.getContext()).findViewById(android.R.id.content);
            containerView.removeView(likeAnimationTextPartView);
            // Cleared so the next burst builds a new view at the button's current position.
            likeAnimationTextPartView = null;
        }
    }


    private void cancelLiked() {
        isLike = false;
        // Drops every pending message, including burst timers and long-press ticks already queued.
        handler.removeCallbacksAndMessages(null);
        // Posting the current count makes the handler end the run and remove the count view right
        // away.
        handler.sendEmptyMessage(clickNum);
        likeView.setOnTouchListener(null);
        callback.changeLikeState(isLike);
    }

    private void startLiked() {
        isLike = true;
        handler.removeCallbacksAndMessages(null);
        // startJetAnimator raises clickNum before this message is handled, so it no longer
        // matches; only the new burst's timed message ends the run.
        handler.sendEmptyMessage(clickNum);
        likeView.setOnTouchListener(null);
        callback.changeLikeState(isLike);
        startJetAnimator();
    }

    private void startAddLike() {
        Logger2.debug(TAG, "startAddLike");
        if (scheduledExecutor == null) {
            // An existing executor is reused. Each tick posts a message instead of calling click,
            // so click runs on the main thread.
            scheduledExecutor = Executors.newSingleThreadScheduledExecutor();
        }
        scheduledExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(LIKE_MESSAGE_WHAT);
            }
        }, LIKE_LONG_PRESS_DELAY_TIME, LIKE_DELAY_TIME, TimeUnit.MILLISECONDS);
    }

    private void stopAddLike() {
        Logger2.debug(TAG, "stopAddLike");
        if (scheduledExecutor != null) {
            // Shutting down first and then clearing the handler queue in cancelLiked drops both
            // future ticks and ticks already posted.
            scheduledExecutor.shutdownNow();
            scheduledExecutor = null;
        }
        //每一次长按结束，都调用一次取消点赞
        cancelLiked();
    }

    //++ end 业务方法

    /********************* start 相关工具方法 *****************************/
    @SuppressLint("MissingPermission")
    private static void vibrate(final Context context) {
        if (context == null) return;
        // Uses the application context and skips the 50ms pulse if the service is unavailable.
        final Vibrator vibrate = (Vibrator) context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (null == vibrate) {
            return;
        }
        vibrate.vibrate(50);
    }

    /**
     * True when the string preference LIKE_DONGXIAO_SWITCH is "1", when videoSwitch is off, or
     * when the boolean like_dongxiao_ab is false or missing; animation needs all three checks to
     * pass.
     */
    public boolean shouldNotDoAnimationConditionA() {
        return "1".equals(SharedPreferencesFactory.get(QyContext.getAppContext(), "LIKE_DONGXIAO_SWITCH", "-1"))
                || !videoSwitch
                || !SharedPreferencesFactory.get(QyContext.getAppContext(), "like_dongxiao_ab", false);
    }

    public static boolean shouldNotDoAnimationConditionB() {
        // LikeViewClickHelper uses this to decide when to request resource loading.
        return IconResourceManager.iconBitmaps.length == 0;
    }

    /********************* end 相关工具方法 *****************************/

    public void setAnimatorAttributes(AnimatorAttributes animatorAttributes) {
        this.animatorAttributes = animatorAttributes;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setLikeStatus(boolean likeStatus) {
        this.isLike = likeStatus;
    }

    public void setLikeView(View likeView) {
        this.likeView = likeView;
    }

    public void setVideoSwitch(boolean videoSwitch) {
        this.videoSwitch = videoSwitch;
    }

    //不符合条件，就做正常闪动的点赞逻辑，并改变状态
    public boolean shouldNotDoAnimation() {
        return shouldNotDoAnimationConditionA() || shouldNotDoAnimationConditionB();
    }

    /**
     * Called on every state change, including the unlike when a long press ends.
     */
    public interface Callback {
        /**
         * when click activity should change the like state
         *
         * @param like true or false about the action :like or un_like
         */
        void changeLikeState(boolean like);
    }
}
