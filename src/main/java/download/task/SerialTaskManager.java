/*
 * Never reports its slot limit as reached, so start() moves every status-0 pending item into
 * currentTasks; isFull holds only with Integer.MAX_VALUE running items.
 */
package download.task;

import download.model.DownloadTask;

public class SerialTaskManager<B extends DownloadTask> extends BaseTaskManager<B> {

    public SerialTaskManager() {
        super("SerialTaskManager");
    }

    @Override
    public boolean isParallelEmpty() {
        return currentTasks.size() == 0;
    }

    @Override
    public boolean isFull() {
        return currentTasks != null && currentTasks.size() >= Integer.MAX_VALUE && isWorking;
    }

    @Override
    public boolean isParallelFull() {
        return false;
    }
}
