/*
 * Runs a once-per-second countdown: message 1 starts or continues ticking and message 2 cancels
 * it. Both report to a CountdownCallback held weakly, so the handler does not keep it alive.
 */
package app.login.sms;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class CountdownHandler extends Handler {

    public interface CountdownCallback {

        void onCountdownTick(int secondsLeft);

        void onCountdownFinished();

    }

    public WeakReference<CountdownCallback> listenerRef;
    public int remainingSeconds = 60;

    public CountdownHandler(CountdownCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message mes) {
        switch (mes.what) {
            // From 60 the callback sees 59 down to 0, one tick per 1000 ms, then the next message
            // reports finished and resets to 60. If the callback is gone, ticking stops without a
            // reset.
            case 1:
                if(remainingSeconds > 0) {
                    CountdownCallback listener = listenerRef.get();
                    if(listener != null) {
                        listener.onCountdownTick(--remainingSeconds);
                        sendEmptyMessageDelayed(1, 1000);
                    }
                } else {
                    if(listenerRef.get() != null) {
                        listenerRef.get().onCountdownFinished();
                    }
                    remainingSeconds = 60;
                }
                break;
            // Drops queued ticks so a cancel is not followed by another tick.
            case 2:
                remainingSeconds = 60;
                removeMessages(1);
                if(listenerRef.get() != null) {
                    listenerRef.get().onCountdownFinished();
                    break;
                }
        }
        super.handleMessage(mes);
    }

    public void setRemainingSeconds(int i) {
        remainingSeconds = i;
    }


}
