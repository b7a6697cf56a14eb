package app.speed;

import android.os.SystemClock;

/**
 * The bytes completed since the last call over the time since then. A call within the same
 * millisecond repeats the last speed.
 */
public class SpeedCalculatorImpl implements SpeedCalculator {

    public long lastSize = -1;
    public long lastTime;
    public long lastSpeed;

    @Override
    public long calculate(long completeSize) {
        long now = SystemClock.elapsedRealtime();
        if (lastSize < 0) {
            lastSize = completeSize;
            lastTime = now;
            return 0;
        }
        long elapsed = now - lastTime;
        if (elapsed > 0) {
            lastSpeed = Math.max(0, completeSize - lastSize) * 1000 / elapsed;
            lastSize = completeSize;
            lastTime = now;
        }
        return lastSpeed;
    }
}
