/*
 * Sizes the running set from a TaskConfig read once at construction; isParallelFull is the
 * negation of canStartMore, which start() and startTask consult before adding work.
 */
package download.task;

import download.config.TaskConfig;
import download.model.DownloadTask;

public class UniversalTaskManager<B extends DownloadTask> extends BaseTaskManager<B> {

    private static final int MAX_DOWN_LIMIT = 4;
    public UniversalTaskManager(TaskConfig config) {
        super("UniversalTaskManager");
        maxConcurrent = config.getMaxConcurrent();
        maxRunning = config.getMaxRunning();
        queueFactor = config.getQueueFactor();
    }

    public int maxConcurrent;
    public int maxRunning;
    public int queueFactor;

    @Override
    public boolean isParallelEmpty() {
        return currentTasks.size() == 0;
    }

    @Override
    public boolean isFull() {
        return currentTasks != null && currentTasks.size() >= getMaxRunning() && isWorking;
    }

    @Override
    public boolean isParallelFull() {
        return !canStartMore();
    }

    /**
     * Always allows up to min(4, maxConcurrent) running; beyond that, one more only while
     * queueFactor times running is below running plus pending and running is under maxRunning.
     * Example: factor 2, 5 running and 6 pending give 10 < 11, so with maxRunning 8 another may
     * start.
     */
    public final boolean canStartMore() {
        int current = currentTasks.size();
        return current < getMinParallel() || (getQueueFactor() * current < currentTasks.size() + pendingTasks.size() && current < getMaxRunning());
    }

    public final int getMinParallel() {
        return Math.min(MAX_DOWN_LIMIT, getMaxConcurrent());
    }

    public final int getMaxRunning() {
        return maxRunning;
    }

    public final int getQueueFactor() {
        return queueFactor;
    }

    public final int getMaxConcurrent() {
        return maxConcurrent;
    }
}
