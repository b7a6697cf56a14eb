/*
 * Inflates a seek bar with start-time and end-time labels and a play button, and forwards progress
 * changes, seek release and button clicks to a single SeekListener. Callers push the playback
 * position with setProcess and setCurrentTime, the duration with setdurationTime and the play
 * state with setPlayerImageStatus.
 */
package com.iqiyi.ishow.littlevideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.R.ViewIds;

/**
 * 视频覆盖seek的布局
 */

public class LittleVideoSeekLayout extends RelativeLayout implements View.OnClickListener {
    public SeekListener mSeekListener;
    public TextView mStartTime;
    public TextView mEndTime;
    public SeekBar mSeekBar;
    /**
     * Last progress seen in onProgressChanged, reported again as the final value when tracking
     * stops.
     */
    public int progress = 0;
    public ImageView playerButton;

    public LittleVideoSeekLayout(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }
    public LittleVideoSeekLayout(Context context,AttributeSet attrs,int defStyleAttr){
        super(context,attrs,defStyleAttr);
        // Inflation has to come first because bindViews finds the children with findViewById, and
        // bindListeners attaches to the views bindViews found.
        inflateLayout();
        bindViews();
        bindListeners();
    }

    public final void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.little_video_seek_layout,this);
    }

    public final void bindViews() {
        playerButton = findViewById(ViewIds.player_button);
        mStartTime = findViewById(ViewIds.start_time);
        mEndTime = findViewById(ViewIds.end_time);
        mSeekBar = findViewById(ViewIds.seek_bar_layout);
        // Level 2 is the level that setPlayerImageStatus(true) sets, so the button starts in that
        // state.
        playerButton.setImageLevel(2);
    }

    public final void bindListeners(){

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress set through setProcess is also cached and sent
                // to onSeekProgress.
                LittleVideoSeekLayout.this.progress = progress;
                if(mSeekListener!=null){
                    mSeekListener.onSeekProgress(LittleVideoSeekLayout.this.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(mSeekListener!=null){
                    mSeekListener.onSeekEnd(LittleVideoSeekLayout.this.progress);
                }
            }
        });
        playerButton.setOnClickListener(this);
    }

    public interface SeekListener{
        void onSeekEnd(int progress);
        void onSeekProgress(int progress);
        void onPlayerButtonClick(View view);
    }

    /**
     * Goes through the SeekBar, which reports the change back to the listener set in
     * bindListeners.
     */
    public void setProcess(int process){
        mSeekBar.setProgress(process);
    }

    public void setCurrentTime(int time){
        mStartTime.setText(formatTime(time));
    }

    public void setdurationTime(int time){
        mEndTime.setText(formatTime(time));
    }


    /**
     * Splits seconds into hours, minutes and seconds and prints hours only when they are non-zero.
     * Zero or negative input gives "00:00". Examples: 45 gives "00:45" and 125 gives "02:05". For
     * 3725, hour is 1, minute is (3725 - 3600) / 60 = 2 and seconds is 5, so the result is
     * "01:02:05".
     */
    public final String formatTime(int seconds){
        int hour = 0;
        int minute = 0;
        if (seconds > 0) {
            if (seconds >= 60) {
                if (seconds < 3600) {
                    minute = seconds / 60;
                    seconds = seconds % 60;
                } else {
                    hour = seconds / 3600;
                    minute = (seconds - hour * 3600) / 60;
                    seconds = seconds % 60;
                }
            }
        } else {
            seconds = 0;
        }
        StringBuilder sb = new StringBuilder();
        if (hour != 0) {
            sb.append(String.format("%02d", hour)).append(":");
        }
        sb.append(String.format("%02d", minute)).append(":");
        sb.append(String.format("%02d", seconds));
        return sb.toString();
    }


    public void setOnSeekListenser(SeekListener listener){
        this.mSeekListener = listener;
    }

    /**
     * true selects image level 2 and false selects level 4.
     */
    public void setPlayerImageStatus(boolean playStatus){
        if(playStatus){
            playerButton.setImageLevel(2);
        }else{
            playerButton.setImageLevel(4);
        }

    }

    @Override
    public void onClick(View view) {
        // The player button is the only view registered here, and the id check limits forwarding
        // to it; nothing happens when no listener is set.
        if(view.getId() == ViewIds.player_button){
            if(mSeekListener!=null){
                mSeekListener.onPlayerButtonClick(view);
            }
        }
    }
}
