/*
 * Caps running items at four: isParallelFull holds from four up, and isFull also needs isWorking;
 * both count only currentTasks, never pending.
 */
package download.task;

import download.model.DownloadTask;

public class ExclusiveTaskManager<B extends DownloadTask> extends BaseTaskManager<B> {
    private static final int MAX_PARALLEL_NUM = 4;

    public ExclusiveTaskManager() {
        super("ExclusiveTaskManager");
    }

    @Override
    public boolean isParallelEmpty() {
        return currentTasks.size() == 0;
    }

    @Override
    public boolean isFull() {
        return currentTasks != null && currentTasks.size() >= 4 && isWorking;
    }

    @Override
    public boolean isParallelFull() {
        return currentTasks.size() >= MAX_PARALLEL_NUM;
    }
}
