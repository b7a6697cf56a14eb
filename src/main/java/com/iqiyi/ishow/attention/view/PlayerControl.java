/*
 * Shows a play-state icon that swaps between two drawable resources and can hide itself while
 * playing. setPlayerStatus reads the drawable fields and the hideWhilePlaying flag each time it
 * runs. So the setters and centerInParent change what is shown only from the next setPlayerStatus
 * call.
 */
package com.iqiyi.ishow.attention.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.iqiyi.ishow.liveroom.R;

public class PlayerControl extends AppCompatImageView {

    public boolean playing = false;

    public boolean hideWhilePlaying = false;

    public int resumeDrawable = R.drawable.ic_follow_play_resume;

    public int pauseDrawable = R.drawable.ic_follow_play_pause;


    public PlayerControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Switches to the centered style: a different not-playing icon, hidden while playing, and
     * wrap-content size. FrameLayout and RelativeLayout parents also center the view, any other
     * parent only gets the size change, and null layout params leave the size alone. The layout
     * params object is edited in place.
     */
    public void centerInParent() {
        setPauseDrawable(R.drawable.small_video_play_3x);
        setHideWhilePlaying(true);
        if(getLayoutParams() instanceof  FrameLayout.LayoutParams){
            FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
        }

        else if(getLayoutParams() instanceof RelativeLayout.LayoutParams){
            RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams) getLayoutParams();
            lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        else if(getLayoutParams()!=null){
            ViewGroup.LayoutParams lp=getLayoutParams();
            lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }

    }

    public void setPlayerStatus(boolean playing) {
        this.playing = playing;
        // The playing state shows resumeDrawable and the stopped state shows pauseDrawable. A
        // stopped control is always visible.
        if (playing) {
            this.setImageResource(resumeDrawable);
            this.setVisibility(hideWhilePlaying ? View.GONE : View.VISIBLE);
        } else {
            this.setImageResource(pauseDrawable);
            this.setVisibility(View.VISIBLE);
        }

    }

    public boolean isPlaying() {
        return playing;
    }


    public void setHideWhilePlaying(boolean hideWhilePlaying) {
        this.hideWhilePlaying = hideWhilePlaying;
    }

    public void setPauseDrawable(int drawable) {
    this.pauseDrawable=drawable;
    }

    public void setResumeDrawable(int drawable) {
        this.resumeDrawable=drawable;
    }
}
