package util;

import android.os.Handler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The pay pages' one resend countdown for an SMS code, shared by every page that shows it: each
 * period it sends the seconds left (what 4096, obj an Integer) to the page's handler, going on
 * below zero until it is cancelled.
 */
public class PayFlowUtil {

    public static final int MSG_COUNTDOWN = 4096;

    private static Timer timer;

    private static int secondsLeft;

    /** Replaces any running countdown; the first tick, carrying seconds, comes after delayMillis. */
    public static synchronized void startCountdown(long delayMillis, long periodMillis, int seconds, final Handler handler) {
        cancelCountdown();
        secondsLeft = seconds;
        timer = new Timer("pay-sms-countdown", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                int left;
                synchronized (PayFlowUtil.class) {
                    left = secondsLeft--;
                }
                if (handler != null) {
                    handler.sendMessage(handler.obtainMessage(MSG_COUNTDOWN, left));
                }
            }
        }, delayMillis, periodMillis);
    }

    public static synchronized void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static synchronized boolean isCounting() {
        return timer != null;
    }

    /** Ends a countdown that has already run out, so that isCounting tells whether one still runs. */
    public static synchronized void refreshTimerState() {
        if (timer != null && secondsLeft < 0) {
            cancelCountdown();
        }
    }
}
