/*
 * Supplies the main-thread executor used by default for task callbacks and builds background
 * thread pools sized from the processor count.
 */
package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutors {
    public static final int CORE_POOL_SIZE;
    public static final int MAX_POOL_SIZE;
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    public static final TaskExecutors INSTANCE = new TaskExecutors();

    public final Executor mainExecutor = new MainThreadExecutor();

    static {
        // Runs after CPU_COUNT is set, since static initializers run in text order; with 4
        // processors the core size is 5 and the maximum 9.
        CORE_POOL_SIZE = CPU_COUNT + 1;
        MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    }

    public static ExecutorService newBackgroundExecutor() {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(CORE_POOL_SIZE,
                MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue());
        // Lets even core threads end after one idle second, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static Executor getMainExecutor() {
        return INSTANCE.mainExecutor;
    }

    public static final class MainThreadExecutor implements Executor {
        @Override
        public final void execute(Runnable command) {
            // Posts to the main looper's queue, so the command runs later, not inline, even when
            // called on the main thread.
            new Handler(Looper.getMainLooper()).post(command);
        }
    }
}
