package parallel.task;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The background handler on which periodic tasks schedule their ticks.
 */
public final class DelayedSender {
    public static Handler handler;

    private DelayedSender() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("PeriodicTask");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
