package analytics2;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends analytics requests one at a time on a background thread: a higher priority goes first,
 * and tasks of one priority go in the order they came. A task that fails is dropped.
 */
public final class AnalyticsManager {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(), runnable -> new Thread(runnable, "analytics-task"));

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void submit(ApiTask task) {
        executor.execute(new Job(task, sequence.getAndIncrement()));
    }

    public void sendTask(ApiTask task) {
        submit(task);
    }

    private static final class Job implements Runnable, Comparable<Job> {
        final ApiTask task;
        final long order;

        Job(ApiTask task, long order) {
            this.task = task;
            this.order = order;
        }

        @Override
        public void run() {
            try {
                task.execute();
            } catch (Exception e) {
                // A report that can't be sent is not retried.
            }
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.task.priority.compareTo(task.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
