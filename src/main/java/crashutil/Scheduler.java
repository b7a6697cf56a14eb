package crashutil;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The crash reporter's background worker: one thread for its delayed checks and uploads, so they
 * stay off the main thread at start.
 */
public final class Scheduler {

    private static volatile Scheduler instance;

    private final Handler handler;

    private Scheduler() {
        HandlerThread thread = new HandlerThread("Crash-scheduler");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static Scheduler getInstance() {
        if (instance == null) {
            synchronized (Scheduler.class) {
                if (instance == null) {
                    instance = new Scheduler();
                }
            }
        }
        return instance;
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
