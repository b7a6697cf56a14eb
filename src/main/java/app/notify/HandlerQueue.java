/*
 * Wraps one HandlerThread and its Handler so that tasks run in order on that single thread. The
 * thread is started before the Handler is built because getLooper returns null for a thread that
 * has not started.
 */
package app.notify;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerQueue {
    private volatile Handler handler = null;
    private HandlerThread thread = null;
    public HandlerQueue(String name) {
        thread = new HandlerThread(name, 10);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void postWithDelay(Runnable task, long delay) {
        if (handler == null) {
            return;
        }
        // A zero or negative delay posts the task immediately.
        if (delay <= 0) {
            handler.post(task);
        } else {
            handler.postDelayed(task, delay);
        }
    }

    public void post(Runnable task) {
        postWithDelay(task, 0);
    }

    /** MainActivity2's name for post. */
    public void execute(Runnable task) {
        post(task);
    }
}
