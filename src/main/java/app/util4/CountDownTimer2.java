package app.util4;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

public abstract class CountDownTimer2 {
    private boolean mCancelled = false;
    private boolean isStart = false;
    /**
     * Total countdown duration in millis.
     */
    private final long mMillisInFuture;

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long mCountdownInterval;

    private long mStopTimeInFuture;

    /**
     * @param millisInFuture The number of millis in the future from the call to {@link #start()}
     *                       until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
        // TickHandler binds to the Looper of the constructing thread, so the timer must be built
        // on a thread that has one. All callbacks run on that thread.
        mHandler = new TickHandler(this);
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        mHandler.removeMessages(MSG);
        // This flag stops a tick that is already running from rescheduling itself.
        mCancelled = true;
        isStart = false;
    }

    /**
     * Start the countdown.
     */
    public final CountDownTimer2 start() {
        return start(null);
    }

    /**
     * Start the countdown.
     * @param provider 可为 null，用于提供本次的倒计时时长
     * @return instance of this object
     */
    public final synchronized CountDownTimer2 start(DurationProvider provider) {
        // A non-positive constructor duration finishes synchronously and skips onStart, whatever
        // the provider would return.
        if (mMillisInFuture <= 0) {
            isStart = false;
            onFinish();
            return this;
        }
        //provider 返回值大于 0 时才使用，否则使用构造时的时长
        long durationTime = 0;
        if (provider != null) {
            // The provider is passed the constructor duration as the default.
            durationTime = provider.resolveDuration(mMillisInFuture);
        }
        if (durationTime <= 0) {
            durationTime = mMillisInFuture;
        }
        // The deadline uses elapsedRealtime, so wall-clock changes do not shift it.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + durationTime;
        onStart();
        // The first message is sent without delay, so the first onTick reports nearly the full
        // duration.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        mCancelled = false;
        isStart = true;
        return this;
    }

    public long getLeftTime() {
        // Before start this is negative, and after the deadline it keeps decreasing.
        return mStopTimeInFuture - SystemClock.elapsedRealtime();
    }

    public boolean isCountDownning() {
        return isStart;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    public void onStart() {
    }
    public static class TickHandler extends Handler {

        /**
         * The timer is held weakly, so an unreferenced timer can be collected. Its pending
         * messages are then ignored.
         */
        public WeakReference<CountDownTimer2> timerRef;
        public TickHandler(CountDownTimer2 timer) {
            this.timerRef = new WeakReference<>(timer);
        }

        @Override
        public void handleMessage(Message msg) {

            if (timerRef == null || timerRef.get() == null) {
                return;
            }
            CountDownTimer2 timer = timerRef.get();
            final long millisLeft = timer.mStopTimeInFuture - SystemClock.elapsedRealtime();

            //计时结束
            if (millisLeft <= 0) {
                timer.isStart = false;
                timer.onFinish();
            } else if (millisLeft < timer.mCountdownInterval) {
                // no tick, just delay until done
                sendMessageDelayed(obtainMessage(MSG), millisLeft);
            } else {
                long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millisLeft);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.mCountdownInterval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += timer.mCountdownInterval;
                // Example: with a 1000 ms interval, an onTick taking 1300 ms gives a delay of
                // -300. The delay is raised to 700, so ticks stay on the interval grid.
                if (!timer.mCancelled) {
                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }

    }
    private Handler mHandler;

    private static final int MSG = 1;

    public interface DurationProvider {
        /**
         * 根据默认时长返回本次倒计时时长，返回值 <= 0 时使用构造时的时长
         * @param defDurationMills
         * @return
         */
        long resolveDuration(long defDurationMills);
    }
}
