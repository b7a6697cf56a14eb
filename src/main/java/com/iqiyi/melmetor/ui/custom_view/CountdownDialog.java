/*
 * A dialog that cannot be cancelled and starts a 4-second countdown as soon as it is built. On
 * each tick it shows the remaining whole seconds, and when time runs out it calls a
 * FinishListener. The dialog owns its timer: dismissing it cancels the timer, so neither the text
 * nor the listener is touched after dismissal.
 */
package com.iqiyi.melmetor.ui.custom_view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import butterknife.BindView;

import com.iqiyi.melmetor.R;

import ui.dialog2.BaseDialog;

public class CountdownDialog extends BaseDialog {

    public final String TAG = "CountdownDialog";

    @BindView(R.id.count_down_text)
    public TextView mCountText;

    /**
     * Set to false on every tick, and set to true only after a listener has been notified on
     * finish.
     */
    public boolean finished;
    public FinishListener finishListener;
    private CountDownTimer mTimer;

    public interface FinishListener {
        public void onCountdownFinished();
    }

    public CountdownDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
        setContentView(R.layout.dialog_count_down);

        // The count starts in the constructor, so a listener must be set before the 4 seconds pass
        // or the finish goes unreported.
        startCountdown(4);
        setCancelable(false);
    }


    public final void startCountdown(long count) {
        // Total time is count*1000 ms with a tick every 1000 ms. Integer division truncates, so a
        // tick at 3990 ms left shows "3".
        CountDownTimer timer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountText.setText("" + millisUntilFinished / 1000);
                setFinished(false);
            }

            @Override
            public void onFinish() {
                // With no listener set, nothing happens on finish and finished stays false.
                if (finishListener != null) {
                    finishListener.onCountdownFinished();
                    setFinished(true);
                }
            }
        };
        timer.start();
        // Kept so that dismiss can cancel this timer.
        mTimer = timer;
    }

    @Override
    public void dismiss() {
        // Cancelling before super.dismiss stops any further onTick or onFinish calls once the
        // dialog is gone.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.dismiss();
    }


    public void setFinishListener(FinishListener l) {
        finishListener = l;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

}
