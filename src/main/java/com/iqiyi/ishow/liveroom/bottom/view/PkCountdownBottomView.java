package com.iqiyi.ishow.liveroom.bottom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.beans.multiPlayer.PkRequestData;

import app.util4.CountDownTimer2;

/**
 * The bottom bar's PK request countdown: while a PK request waits for its answer it takes the
 * config button's slot and shows the seconds left of the request's ttl; a tap hands the request
 * to the listener.
 */
public class PkCountdownBottomView extends AppCompatTextView {

    public interface OnCircleClickListener {
        void onCircleClick(PkRequestData pkRequest);
    }

    private OnCircleClickListener circleClickListener;
    private PkRequestData pkRequest;
    private CountDownTimer2 countDownTimer;

    public PkCountdownBottomView(Context context) {
        this(context, null);
    }

    public PkCountdownBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleClickListener != null && pkRequest != null) {
                    circleClickListener.onCircleClick(pkRequest);
                }
            }
        });
    }

    public void setCirclePbClickListener(OnCircleClickListener circleClickListener) {
        this.circleClickListener = circleClickListener;
    }

    /**
     * Starts the countdown over the request's ttl (seconds); a running one is stopped first.
     */
    public void showRequest(PkRequestData pkRequest) {
        stopCountdown();
        this.pkRequest = pkRequest;
        long ttlMillis = pkRequest.getRequestInfo().getTtl() * 1000L;
        setText(ttlMillis / 1000 + "s");
        countDownTimer = new CountDownTimer2(ttlMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                countDownTimer = null;
                setText("");
            }
        };
        countDownTimer.start();
    }

    public void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public boolean isCountingDown() {
        return countDownTimer != null;
    }
}
