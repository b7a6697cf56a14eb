/*
 * Provides a countdown button that turns into a reward claim once an end time passes.
 * startCountdown disables the view and stores the end time. updateCountdown then draws the
 * remaining time and progress and reposts this Runnable one second later, so run() drives each
 * tick. When time runs out, the button is enabled, the progress bar is hidden and the claim text
 * is shown, and no further tick is posted.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

public class ProgressButton extends FrameLayout implements Runnable {
    public ProgressBar progressBar;
    public TextView timeText;

    public final int maxProgress = 100;
    public long endTime; // 当前的周期结束时间
    /**
     * Used in the progress formula as a count that the remaining minutes are divided by;
     * setTimeRound sets it from a value divided by 60.
     */
    public long roundSeconds = 2 * 60; // 周期内分钟数


    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_progress_button, this);
        progressBar = findViewById(R.id.pb);
        timeText = findViewById(R.id.tv_time);
        progressBar.setMax(maxProgress);
        progressBar.setProgress(maxProgress);
    }

    // 启动倒计时
    public void startCountdown(long endTime) {
        setEnabled(false);
        // Compared against the clock in seconds since the epoch, so the end time must use the same
        // unit.
        this.endTime = endTime;
        updateCountdown();
    }

    public void updateCountdown() {
        long now = System.currentTimeMillis() / 1000;
        long remainSeconds = endTime - now;
        if (remainSeconds <= 0) {
            // 倒计时结束，显示领取奖励
            setEnabled(true);
            timeText.setText("领取奖励");
            timeText.setTextColor(Color.parseColor("#ffffff"));
            timeText.setEnabled(true);
            progressBar.setProgress(maxProgress);
            progressBar.setVisibility(View.GONE);
            setBackgroundResource(R.drawable.bg_color_ff5f44_radius_15dp);
            return;
        }
        // 计算小时、分钟、秒数
        int hours = (int) (remainSeconds % (60 * 60 * 24) / 3600);
        int minutes = (int) (remainSeconds % (60 * 60) / 60);
        int seconds = (int) (remainSeconds % 60);

        timeText.setText(getContext().getString(R.string.count_down_time_format, hours, minutes, seconds));

        // 计算进度
        int progress = (int) (maxProgress - (remainSeconds / 60 * maxProgress / roundSeconds));
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
        timeText.setTextColor(Color.parseColor("#ff3b30"));
        timeText.setEnabled(true);
        setBackgroundResource(R.drawable.bg_color_ff3b30_radus_30dp_stroke_1dp);

        // 继续更新
        scheduleUpdate();
    }

    public void scheduleUpdate() {
        // 定时器，每秒更新一次
        postDelayed(this, 1000);
    }

    @Override
    public void run() {
        // 更新倒计时显示
        updateCountdown();
    }

    public void setTimeRound(long roundTime){
        // For example, setTimeRound(7200) leaves roundSeconds at 120.
        this.roundSeconds = roundTime/60;
    }
}
