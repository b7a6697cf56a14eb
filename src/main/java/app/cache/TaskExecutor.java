/*
 * A thread pool that lets at most one LoadTask per key run at a time and parks later tasks with
 * the same key until the running one finishes. beforeExecute records the key in runningKeys, and
 * execute diverts a task whose key is already running into pendingTasks under that task's tag.
 * afterExecute removes the key, gives the finished task's result to each parked task with an equal
 * key through onResult(result, false), and drops those tasks from the map. The caller supplies
 * pendingTasks, and that map is also the lock for these updates.
 */
package app.cache;

import app.loader.NetworkImageLoader;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor extends ThreadPoolExecutor {

    /**
     * Used as a concurrent set: each key maps to itself.
     */
    public ConcurrentHashMap<Object, Object> runningKeys = new ConcurrentHashMap<>();
    public Map<String, LoadTask> pendingTasks;

    public TaskExecutor(int corePoolSize,
                        int maximumPoolSize,
                        long keepAliveTime,
                        TimeUnit unit,
                        BlockingQueue<Runnable> workQueue,
                        ThreadFactory threadFactory,
                        RejectedExecutionHandler handler,
                        Map<String, LoadTask> pendingTasks) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.pendingTasks = pendingTasks;
    }

    @Override
    public void afterExecute(Runnable r, Throwable t) {
        if (r instanceof LoadTask) {
            LoadTask task = ((LoadTask) r);
            Object key = task.getKey();
            if (key != null) {
                // Removing the key and draining the parked tasks under the same lock that execute
                // uses means a task cannot be parked after its key's tasks were already drained.
                synchronized (pendingTasks) {
                    runningKeys.remove(key);

                    Iterator<Map.Entry<String, LoadTask>> iterator = pendingTasks.entrySet().iterator();
                    while (iterator.hasNext()) {
                        LoadTask pendingTask = iterator.next().getValue();
                        if (key.equals(pendingTask.getKey())) {
                            // A finished RequestTask with a null result leaves its parked tasks in
                            // the map; any other finished task delivers its result, even null.
                            if (task.getResult() != null || !(task instanceof NetworkImageLoader.RequestTask)) {
                                pendingTask.onResult(task.getResult(), false);
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
        super.afterExecute(r, t);
    }

    @Override
    public void beforeExecute(Thread t, Runnable r) {
        if (r != null && r instanceof LoadTask) {
            Object key = ((LoadTask) r).getKey();
            if (key != null) {
                runningKeys.put(key, key);

                // Once more keys are recorded than the pool's maximum size, all of them are
                // forgotten, so later tasks with those keys run instead of being parked.
                if (runningKeys.size() > getMaximumPoolSize()) {
                    runningKeys.clear();
                }
            }
        }
        super.beforeExecute(t, r);
    }

    @Override
    public void execute(Runnable command) {

        boolean queueUp = false;
        LoadTask task = null;
        if (command instanceof LoadTask) {
            task = (LoadTask) command;
            Object key = task.getKey();
            // A task is parked by tag, so a second parked task with the same tag replaces the
            // first.
            if (key != null && runningKeys.containsKey(key)) {
                queueUp = true;
            }
        }
        if (queueUp) {
            String tag = task.getTag();
            if (tag != null) {
                synchronized (pendingTasks) {
                    // The key is checked again under the lock, because afterExecute may have
                    // removed it since the first check; in that case the task runs at once.
                    if (runningKeys.containsKey(task.getKey())) {
                        pendingTasks.put(tag, task);
                        return;
                    }
                }
                super.execute(command);
            }
        } else {
            super.execute(command);
        }
    }
}
