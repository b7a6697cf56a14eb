/*
 * Shows one rounded label with elapsed time as HH:MM:SS that counts up once a second.
 * startCountDown adds the seconds already passed since a start time and starts a java.util.Timer
 * thread. That thread increments the shared seconds field under a lock on this view and posts each
 * value to handler, which writes the label. release stops the timer and drops pending posts.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class CountDownLayout extends RelativeLayout {
    public TextView timeView = null;
    public Timer timer = null;
    /**
     * Written by both startCountDown and the Timer thread, each time inside synchronized(this).
     */
    public int seconds = 0;

    public WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1000) {
                if (timeView != null) {
                    // arg1 carries the count captured under the lock, so the label never reads
                    // seconds directly.
                    timeView.setText(formatTime(msg.arg1));
                }
            }
            return true;
        }
    });

    public CountDownLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void release() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public final String formatTime(int seconds) {
        // Example: 3725 gives 1 hour, 2 minutes, 5 seconds, so "01:02:05"; 100 hours or more print
        // three hour digits.
        int hour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
    }

    public void initViews() {
        LayoutParams timelp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        timeView = new TextView(getContext());
        timeView.setTextColor(Color.parseColor("#ffffff"));
        timeView.setTextSize(12);
        timeView.setBackground(getResources().getDrawable(R.drawable.bg_3d000000_corner_10dp));
        timeView.setText("00:00:00");
        addView(timeView, timelp);
    }

    public void startCountDown(long startTime) {
        // startTime must be in epoch seconds to match this value; zero or negative means start now
        // and adds nothing.
        long currentTime = System.currentTimeMillis() / 1000;
        long addSeconds = 0;
        if (startTime <= 0) {
            startTime = currentTime;
        }
        // Only add the elapsed time when the start lies in the past and at most five hours ago
        if (Math.abs(startTime - currentTime) <= 5*3600L && currentTime >= startTime && currentTime > startTime) {
            // Example: a start 90 seconds ago adds 90, so the first tick shows 00:01:31; a future
            // start or one over five hours back adds 0.
            addSeconds = (currentTime - startTime);
        }
        synchronized (this) {
            // seconds is not reset, so a second call adds onto the current count.
            seconds += addSeconds;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // The earlier timer is cancelled above so only one thread ticks; the first tick comes
        // after one second, and the label keeps its old text until then.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1000;
                synchronized (CountDownLayout.this) {
                    seconds ++;
                    msg.arg1 = seconds;
                }
                handler.sendMessage(msg);
            }
        }, 1000, 1000);

    }
}
