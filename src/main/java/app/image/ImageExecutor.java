/*
 * Runs image load tasks on a thread pool so that only one task per key runs at a time. If a task's
 * key is already running, execute parks the task in pendingTasks under its URL instead of queuing
 * it. beforeExecute and afterExecute track the running keys. When a task finishes, its result is
 * handed to the parked tasks with the same key, and those tasks never run themselves. pendingTasks
 * is supplied by the caller and is only touched here under its own monitor.
 */
package app.image;

import imageloader.NormalImageLoaderImpl;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ImageExecutor extends ThreadPoolExecutor {
    public Map<String, LoadTask> pendingTasks;
    /**
     * Works as a set of running keys, with each key mapped to itself.
     */
    public ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap();

    public ImageExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler, Map<String, LoadTask> pendingTasks) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.pendingTasks = pendingTasks;
    }

    @Override
    public void afterExecute(Runnable runnable, Throwable throwable) {
        if(runnable instanceof LoadTask) {
            LoadTask finishedTask = (LoadTask)runnable;
            Object key = finishedTask.getKey();
            if(key != null) {
                this.runningKeys.remove(key);
                synchronized(this.pendingTasks) {
                    Iterator<Map.Entry<String, LoadTask>> iterator = this.pendingTasks.entrySet().iterator();

                    while(true) {
                        if(!iterator.hasNext()) {
                            break;
                        }

                        // hand the result to tasks that waited for the same key
                        LoadTask waitingTask = iterator.next().getValue();
                        // A CacheLoadTask that produced no result does not release the waiters, so
                        // they stay parked for a later task with the same key. Any other result,
                        // even null, is delivered with fromCache false.
                        if(key.equals(waitingTask.getKey()) && (finishedTask.getResult() != null || !(finishedTask instanceof NormalImageLoaderImpl.CacheLoadTask))) {
                            waitingTask.deliver(finishedTask.getResult(), false);
                            iterator.remove();
                        }
                    }
                }
            }
        }

        super.afterExecute(runnable, throwable);
    }

    @Override
    public void beforeExecute(Thread thread, Runnable runnable) {
        if(runnable != null && runnable instanceof LoadTask) {
            Object key = ((LoadTask)runnable).getKey();
            if(key != null) {
                this.runningKeys.put(key, key);
                // Once more keys are tracked than the pool's maximum size, the whole set is
                // cleared. After that, no task is parked until keys are added again.
                if(this.runningKeys.size() > this.getMaximumPoolSize()) {
                    this.runningKeys.clear();
                }
            }
        }

        super.beforeExecute(thread, runnable);
    }

    @Override
    public void execute(Runnable runnable) {
        if(runnable instanceof LoadTask) {
            LoadTask task = (LoadTask)runnable;
            Object key = task.getKey();
            // Under the default key, which is the task itself, a new task matches no running key.
            // Only subclasses that override getKey or equals to share keys are parked.
            if(key != null && this.runningKeys.containsKey(key)) {
                String url = task.getUrl();
                if(url != null) {
                    synchronized(this.pendingTasks) {
                        // Checked again under the lock, as the running task may have delivered meanwhile.
                        if(this.runningKeys.containsKey(key)) {
                            // A later task with the same URL replaces one parked earlier.
                            this.pendingTasks.put(url, task);
                            return;
                        }
                    }
                } else {
                    // A duplicate task with no URL is dropped without running.
                    return;
                }
            }
        }

        super.execute(runnable);
    }
}
