package threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The pool that file, group and CDN downloads run on: up to four at once, the rest wait in order;
 * idle threads end after a minute.
 */
public final class DownloadThreadPool {

    private static final AtomicInteger COUNTER = new AtomicInteger(1);

    public static final ExecutorService executor;

    static {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "Download-" + COUNTER.getAndIncrement());
                        thread.setPriority(Thread.NORM_PRIORITY - 1);
                        return thread;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    private DownloadThreadPool() {
    }
}
