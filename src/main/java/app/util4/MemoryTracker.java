package app.util4;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Samples the app's memory use once a minute between start() and stop(), into the log. */
public class MemoryTracker {

    private static final String TAG = "MemoryTracker";
    private static final long INTERVAL_MS = 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            Runtime runtime = Runtime.getRuntime();
            long javaUsedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
            long nativeUsedKb = Debug.getNativeHeapAllocatedSize() / 1024;
            Log.i(TAG, "java heap " + javaUsedKb + " KB, native heap " + nativeUsedKb + " KB");
            if (running) {
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public void start() {
        if (running) {
            return;
        }
        running = true;
        handler.post(sample);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(sample);
    }
}
