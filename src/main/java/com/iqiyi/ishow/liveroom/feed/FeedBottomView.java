/*
 * Provides a round feeding button: a food icon inside a TaskCircleProgressbar ring that fills
 * while a per-level wait counts down. bind stores the level and its info and sets the icon. In
 * adventure mode at level 0 it draws the ring complete at once; otherwise it starts a
 * CountDownTimer2 over waitSeconds. When the countdown finishes, the ring is full and selected, a
 * sweep light and an endless pulse start, and the listener gets onStateChanged. resetToIdle
 * returns to level -1 with no ring, and taps report the level and product id to the listener.
 */
package com.iqiyi.ishow.liveroom.feed;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.feed.FeedEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.circleview.TaskCircleProgressbar;

import app.widget.DensityUtils;

import image3.ImageHelper;

import app.util4.CountDownTimer2;

import app.log10.DrawableUtils;

/**
 * 喂食控件View
 */
public class FeedBottomView extends FrameLayout {

    /**
     * Its 0–100 progress doubles as state: isComplete and getCountDownTime both read it back.
     */
    public TaskCircleProgressbar progressBar;
    public SimpleDraweeView iconView;
    public TextView countDownText;
    public SimpleDraweeView sweepLightView;
    /**
     * -1 marks the idle state set by resetToIdle; bind replaces it, and it is passed to both
     * listener callbacks.
     */
    public int level;
    /**
     * The total length of the current countdown; onTick divides by it to turn the remaining time
     * into ring progress.
     */
    public long countDownMillis = 0;
    public FeedEntity.FeedLevelEntity levelInfo;
    public FeedItemStateListener listener;
    /**
     * At most one timer is meant to be live; startCountDown cancels a running one before creating
     * the next.
     */
    public CountDownTimer2 countDownTimer;

    public FeedBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {

        LayoutInflater.from(getContext()).inflate(R.layout.view_live_room_bottom_feed, this, true);

        setBackgroundDrawable(app.restrictions.con.d(getContext(), R.drawable.bg_circle_33000000_18dp));

        progressBar = findViewById(R.id.tcp_progress);

        countDownText = findViewById(R.id.tv_progress);
        iconView = findViewById(R.id.sdv_icon);
        sweepLightView = findViewById(R.id.sdv_sweep_light);

        // 设置喂食ICON进度条
        progressBar.setProgressType(1);

        // 设置进度条外面那一圈圆环的颜色
        progressBar.setOutLineColor(Color.parseColor("#99ffffff"));

        // 设置进度条条的颜色，粉色 #ff6fb9
        progressBar.setProgressColor(new int[]{Color.parseColor("#ff6fb9"), Color.parseColor("#ff6fb9"), Color.parseColor("#ff6fb9")});
        progressBar.setOutLineWidth(DensityUtils.dip2px(getContext(), 1.5f));
        progressBar.setProgressLineWidth(DensityUtils.dip2px(getContext(), 1.5f));
        ImageHelper.displayUrl(iconView,"http://www.iqiyipic.com/ppsxiu/20200306/fix/liveroon_ic_touwei.png");
        // The ring starts unselected; it becomes selected only when it completes, in onFinish or
        // in the adventure level-0 branch.
        progressBar.setSelected(false);
    }

    /**
     * 播放闪动的动画
     */
    public void playPulseAnimation() {
        showSweepLight();
        // Scales the icon between 100% and 109% around its centre; REVERSE with INFINITE makes it
        // grow and shrink every 600 ms until clearAnimation runs in bind or resetToIdle.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.09f, 1.0f, 1.09f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setDuration(600);
        iconView.startAnimation(animation);
        // The listener learns which level finished only after the pulse and sweep light are
        // already running.
        if (null != listener) {
            listener.onStateChanged(level);
        }
    }

    /**
     * 重置到闲置状体
     */
    public void resetToIdle() {
        // Setting level to -1 makes isComplete return true whatever progress the hidden ring still
        // holds.
        level = -1;
        progressBar.setVisibility(View.GONE);
        // Cancelling stops a pending onFinish from restarting the pulse and calling the listener
        // after the reset.
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
        ImageHelper.displayUrl(iconView,"http://www.iqiyipic.com/ppsxiu/20200306/fix/liveroon_ic_touwei.png");
        countDownText.setVisibility(View.GONE);
        iconView.clearAnimation();
        hideSweepLight();
    }

    public void bind(int level, FeedEntity.FeedLevelEntity levelInfo, boolean isDiaDiaAdventure) {
        if (null == levelInfo) {
            return;
        }
        this.level = level;
        this.levelInfo = levelInfo;
        progressBar.setVisibility(View.VISIBLE);

        // Without food info the default icon is shown.
        ImageHelper.displayUrl(iconView, null == levelInfo.food ? "http://www.iqiyipic.com/ppsxiu/20200306/fix/liveroon_ic_touwei.png" : levelInfo.food.pic);
        // This branch starts no timer and never calls playPulseAnimation, so onStateChanged is not
        // sent for an adventure level 0.
        if (isDiaDiaAdventure && level == 0 ) {
            // level=0 时直接显示为完成的圆环
            countDownMillis = 0;
            if (null != countDownTimer) {
                countDownTimer.cancel();
            }
            countDownText.setVisibility(View.GONE);
            iconView.clearAnimation();
            hideSweepLight();
            progressBar.setProgress(100);
            progressBar.setSelected(true);
        }else {
            // For example, waitSeconds 30 gives 30000 ms, which startCountDown first shows as
            // "30s".
            countDownMillis = levelInfo.waitSeconds * 1000;
            progressBar.setSelected(false);
            // Clears the pulse and sweep light left over from a previously finished level before
            // the new countdown begins.
            iconView.clearAnimation();
            hideSweepLight();
            startCountDown();
        }
    }

    /**
     * 显示光效
     */
    public void showSweepLight() {
        DrawableUtils.setVisibilityCompat(sweepLightView, true);
        ImageHelper.displayUrl(sweepLightView,"http://www.iqiyipic.com/ppsxiu/fix/sc/saoguang72-72.webp");
    }

    /**
     * 隐藏光效
     */
    public void hideSweepLight() {
        DrawableUtils.setVisibilityCompat(sweepLightView, false);
    }

    /**
     * 是否完成
     */
    public boolean isComplete() {
        // Idle counts as complete, as does a full ring.
        return -1 == level || progressBar.getProgress() == 100;
    }

    /**
     * 重置控件
     */
    public void reset() {
        resetToIdle();
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        countDownText.setText(countDownMillis / 1000 + "s");
        countDownText.setVisibility(View.VISIBLE);

        // Only a timer that is still counting is cancelled; a finished one is simply replaced.
        if (null != countDownTimer && countDownTimer.isCountDownning()) {
            countDownTimer.cancel();
        }
        // Ticks every 500 ms, so the label and ring update twice per second.
        countDownTimer = new CountDownTimer2(countDownMillis, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                long second = millisUntilFinished / 1000;
                // With countDownMillis 30000 and 12000 ms left, 12000 / 30000 * 100 = 40, so
                // progress = 100 - 40 = 60.
                int progress = 100 - (int) (millisUntilFinished * 1.0D / countDownMillis * 100);
                progressBar.setProgress(progress);
                // The label adds one to the whole seconds, so 12000 ms or 12500 ms left both read
                // "13s", and the label never shows "0s" before onFinish hides it.
                countDownText.setText(second + 1 + "s");
            }

            @Override
            public void onFinish() {
                // Forces a full ring, because the last tick can leave progress below 100.
                progressBar.setProgress(100);
                countDownText.setVisibility(View.GONE);
                progressBar.setSelected(true);
                playPulseAnimation();
            }
        };
        countDownTimer.start();
    }

    /**
     * 获取当前进度条上，剩余的时间
     */
    public int getCountDownTime() {
        // countDownMillis - countDownMillis(毫秒) * 当前进度条的进度(1-100) / 100 -> 剩余的毫秒
        return (int) (countDownMillis - (countDownMillis * progressBar.getProgress()) / 100.0f) / 1000;
    }

    /**
     * Returns the last bound level info; resetToIdle does not clear it.
     */
    public FeedEntity.FeedLevelEntity getCurrentFeedLevelInfo(){
        return levelInfo;
    }

    /**
     * 设置状态变化的回调
     */
    public void setOnFeedItemStateListener(FeedItemStateListener listener) {
        this.listener = listener;
        // A null listener removes the click handler; otherwise a new one is attached that reads
        // level and levelInfo at tap time, not at registration.
        if (null == listener) {
            setOnClickListener(null);
        } else {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // An empty product id is sent when no level info has been bound, and level
                        // is -1 when the button is idle.
                        listener.onItemClick(FeedBottomView.this, level, levelInfo == null ? "" : levelInfo.getProductId());
                    }
                }
            });
        }

    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only delegates to the superclass, so the listener attached here is the one taps trigger.
        super.setOnClickListener(l);
    }

    /**
     * onStateChanged fires when a countdown finishes and the pulse starts; onItemClick fires on
     * every tap while a listener is set.
     */
    public interface FeedItemStateListener {
        /**
         * 状态发生变化
         */
        void onStateChanged(int level);

        /**
         * 某个item被点击
         */
        void onItemClick(FeedBottomView feedBottomView, int level, String productId);
    }
}
