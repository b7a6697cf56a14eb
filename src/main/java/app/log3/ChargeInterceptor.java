package app.log3;

import android.util.Log;

/**
 * The sink that {@link Logs#begin(int)} sets for one call: it logs like {@link AndroidLogSink},
 * with the caller's next {@code count} stack frames on lines after the message.
 */
public class ChargeInterceptor extends AndroidLogSink {
    public int count;

    public void setCount(int count) {
        this.count = count;
    }

    public String withFrames(String message) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        int caller = findCallerIndex(frames);
        StringBuilder sb = new StringBuilder(message);
        for (int i = 0; caller != -1 && i < count && caller + i < frames.length; i++) {
            sb.append("\n    at ").append(frames[caller + i]);
        }
        return sb.toString();
    }

    @Override
    public void logError(Throwable e, String tag, String message, Object... args) {
        Log.e(tag, withFrames(format(message, args)), e);
    }
}
