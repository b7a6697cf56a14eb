package app.util7;

import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The passport's threads: work off the main thread on a small pool, and posts to the main thread.
 */
public final class ThreadUtils2 {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils2() {
    }

    public static void execute(Runnable task) {
        POOL.execute(task);
    }

    public static void runOnBackground(Runnable task) {
        execute(task);
    }

    public static void executeDelayed(final Runnable task, long delayMillis) {
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                execute(task);
            }
        }, delayMillis);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
