/*
 * Thread pool that counts tasks currently running and sets an idle flag, waking threads waiting on
 * lock, once a finishing task leaves no task running and none queued.
 */
package app.threading;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 可以动态判断线程池是否executor完毕的线程池类
 */
public class IdleAwareThreadPool extends ThreadPoolExecutor {

    /**
     * Starts false, so a pool that never ran a task is not reported idle; read it while holding
     * lock, since both hooks change it inside synchronized(lock).
     */
    public boolean idle = false;
    public Object lock = new Object();
    private int running = 0;

    public IdleAwareThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        synchronized (lock) {
            running++;
            idle = false;
        }
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        synchronized (lock) {
            running--;
            // Two tasks running: the first to finish leaves running at 1, so no signal is sent
            // until the second finishes.
            if (getQueue().size() == 0 && running == 0) {
                idle = true;
                lock.notifyAll();
            }
        }
    }
}
