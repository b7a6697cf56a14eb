package apmutil;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The APM monitor's background worker: one thread that runs posted tasks in order, at once or
 * after a delay, off the main thread whose blocks it watches.
 */
public final class Scheduler {

    private static volatile Scheduler instance;

    private final Handler handler;

    private Scheduler() {
        HandlerThread thread = new HandlerThread("Apm-scheduler");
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

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }
}
